package com.garnotix.dnymarianne.entities;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Shop and discount category, as the API sends it. Its id is the API's own.
 */
@DatabaseTable(tableName = "categories")
public class Category {

    @DatabaseField(columnName = "id", id = true)
    private int id;

    @DatabaseField
    private String name;

    public Category() {

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
