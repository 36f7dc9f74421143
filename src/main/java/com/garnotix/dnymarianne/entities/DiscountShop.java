/*
 * Join rows in discount_shops pair a discount id with a shop id, so one discount can be offered by
 * many shops and one shop can offer many discounts.
 */
package com.garnotix.dnymarianne.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between a discount and a shop that offers it.
 */
@DatabaseTable(tableName = "discount_shops")
public class DiscountShop {

    /**
     * Generated by the database on insert, so the pair of ids, not this key, is what the row
     * means; the same pair can be stored as two rows.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private long discountId;

    @DatabaseField
    private long shopId;

    public DiscountShop() {

    }

    public DiscountShop(long discountId, long shopId) {
        this.discountId = discountId;
        this.shopId = shopId;
    }

    public long getDiscountId() {
        return discountId;
    }

    public long getShopId() {
        return shopId;
    }
}
