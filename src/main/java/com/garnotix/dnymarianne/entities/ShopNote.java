/*
 * One note text is stored against a shop id in shop_notes. The row has its own generated key, so
 * shopId is what ties it to a shop.
 */
package com.garnotix.dnymarianne.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The user's note on a shop.
 */
@DatabaseTable(tableName = "shop_notes")
public class ShopNote {

    /**
     * Generated on insert, and 0 on a new ShopNote until it is saved.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private long shopId;

    @DatabaseField
    private String note;

    public ShopNote() {

    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
