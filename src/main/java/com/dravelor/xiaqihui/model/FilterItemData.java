package com.dravelor.xiaqihui.model;

/**
 * One filter choice; ext carries the value sent for area, years of work and age ranges.
 */
public class FilterItemData {
    private int id;
    private String name;
    private String ext;
    /**
     * Shown as chosen in the filter list; not part of the reply.
     */
    private transient boolean selected;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getExt() {
        return ext;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
