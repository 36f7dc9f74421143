/*
 * Rows of my_shops have the shop id as primary key, so a shop can have only one row. position
 * orders the list and visited is a per-shop flag. shop is a plain field that ORMLite neither
 * writes nor reads.
 */
package com.garnotix.dnymarianne.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A shop on the user's own ordered list, keyed by the shop's id.
 */
@DatabaseTable(tableName = "my_shops")
public class MyShop {

    @DatabaseField(id = true)
    private long shopId;

    /**
     * Sort key of the list; 0 for a new MyShop until setPosition changes it.
     */
    @DatabaseField
    private int position;

    @DatabaseField
    private boolean visited;

    /**
     * Filled in by DatabaseManager.getMyShops, not stored.
     */
    private Shop shop;

    public MyShop() {

    }

    /**
     * A new entry starts with position 0 and visited false.
     */
    public MyShop(long shopId) {
        this.shopId = shopId;
    }

    public long getShopId() {
        return shopId;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isVisited() {
        return visited;
    }

    public void setVisited(boolean visited) {
        this.visited = visited;
    }

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }
}
