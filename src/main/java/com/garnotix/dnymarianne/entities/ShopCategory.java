/*
 * Join rows in shop_categories pair a shop id with a category id, so a shop can belong to several
 * categories and a category can hold many shops.
 */
package com.garnotix.dnymarianne.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Link between a shop and one of its categories.
 */
@DatabaseTable(tableName = "shop_categories")
public class ShopCategory {

    /**
     * Generated on insert; the schema does not make the shop and category pair unique.
     */
    @DatabaseField(generatedId = true)
    private long id;

    @DatabaseField
    private long shopId;

    @DatabaseField
    private int categoryId;

    public ShopCategory() {

    }

    public ShopCategory(long shopId, int categoryId) {
        this.shopId = shopId;
        this.categoryId = categoryId;
    }

    public long getShopId() {
        return shopId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
