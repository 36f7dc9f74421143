/*
 * Discount rows as the API sends them, kept in the discounts table through ORMLite's annotated
 * fields. Only noAccent and note have setters. Every other field is filled reflectively, for
 * example by ORMLite when it reads a row back, and is read through its getter.
 */
package com.garnotix.dnymarianne.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "discounts")
public class Discount {

    /**
     * Primary key set by the API, like Shop's.
     */
    @DatabaseField(columnName = "id", id = true)
    private long id;

    @DatabaseField
    private String title;

    @DatabaseField
    private String description;

    @DatabaseField
    private String benefit;

    @DatabaseField
    private String imageUrl;

    /**
     * Percentage, for example 25 for 25 %.
     */
    @DatabaseField
    private int discount;

    /**
     * When true, the lists show the gift label in place of a percentage, as DiscountsTest checks
     * for discount 104.
     */
    @DatabaseField
    private boolean gift;

    /**
     * Id of a Category row; MyApplication.getCategoryString turns it into a name, or the n_a text
     * when no such category is stored.
     */
    @DatabaseField
    private int categoryId;

    /**
     * A derived field: unlike the API fields it has a setter, so code outside the parse can fill
     * it in.
     */
    @DatabaseField
    private String noAccent;

    /**
     * The user's own note, kept across syncs.
     */
    @DatabaseField
    private String note;

    /**
     * ORMLite needs this no-argument constructor to build objects for the rows it reads.
     */
    public Discount() {

    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBenefit() {
        return benefit;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getDiscount() {
        return discount;
    }

    public boolean isGift() {
        return gift;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getNoAccent() {
        return noAccent;
    }

    public void setNoAccent(String noAccent) {
        this.noAccent = noAccent;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
