/*
 * Forms the drawer tree together with MenuSubItem. A MenuItem holds a list of MenuSubItem, and a
 * MenuSubItem can point to a further MenuItem, so the two types alternate as the levels go deeper.
 */
package com.dordato.grand_slam_collectibles.model;

import java.util.ArrayList;

/**
 * A drawer menu entry with its sub-items.
 */
public class MenuItem {

    private String name;
    private String handle;
    /**
     * An int that reads 0 until set; nothing in this class ties it to the actual nesting depth.
     */
    private int level;
    private String id;
    /**
     * Null until set; the getter returns the same list object that was stored.
     */
    private ArrayList<MenuSubItem> menuSubItemList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHandle() {
        return handle;
    }

    public void setHandle(String handle) {
        this.handle = handle;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ArrayList<MenuSubItem> getMenuSubItemList() {
        return menuSubItemList;
    }

    public void setMenuSubItemList(ArrayList<MenuSubItem> menuSubItemList) {
        this.menuSubItemList = menuSubItemList;
    }
}
