/*
 * Carries one entry's name, link type, id and level. The menuItem field links back to MenuItem,
 * which lets deeper entries hang below this one.
 */
package com.dordato.grand_slam_collectibles.model;

/**
 * A drawer menu sub-entry; when it has children of its own they hang off a nested MenuItem.
 */
public class MenuSubItem {

    private String name;
    private String linkType;
    private String id;
    /**
     * Set independently of menuItem, so this class does not keep it one below any parent level.
     */
    private int level;
    /**
     * Null for an entry with no children; a non-null value leads back into MenuItem and its own
     * sub-item list.
     */
    private MenuItem menuItem;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public MenuItem getMenuItem() {
        return menuItem;
    }

    public void setMenuItem(MenuItem menuItem) {
        this.menuItem = menuItem;
    }
}
