package com.garnotix.dnymarianne.entities;

/**
 * One entry of a drawer list: its label, the action BaseActivity runs for it, an optional icon
 * (0 for none) and, for filter entries, the category id (0 for all).
 */
public class DrawerMenuItem {

    private String name;
    private int actionId;
    private int drawableResourceId;
    private int categoryId;

    public DrawerMenuItem(String name, int actionId) {
        this(name, actionId, 0);
    }

    public DrawerMenuItem(String name, int actionId, int drawableResourceId) {
        this(name, actionId, drawableResourceId, 0);
    }

    public DrawerMenuItem(String name, int actionId, int drawableResourceId, int categoryId) {
        this.name = name;
        this.actionId = actionId;
        this.drawableResourceId = drawableResourceId;
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public int getActionId() {
        return actionId;
    }

    public int getDrawableResourceId() {
        return drawableResourceId;
    }

    public int getCategoryId() {
        return categoryId;
    }
}
