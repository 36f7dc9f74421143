package com.garnotix.dnymarianne.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A discount saved to My discounts, keyed by the discount's id.
 */
@DatabaseTable(tableName = "my_discounts")
public class MyDiscount {

    @DatabaseField(id = true)
    private long discountId;

    /**
     * Filled in by DatabaseManager.getMyDiscounts, not stored.
     */
    private Discount discount;

    public MyDiscount() {

    }

    public MyDiscount(long discountId) {
        this.discountId = discountId;
    }

    public long getDiscountId() {
        return discountId;
    }

    public Discount getDiscount() {
        return discount;
    }

    public void setDiscount(Discount discount) {
        this.discount = discount;
    }
}
