package com.elvitro.quickexpensemanager;

/**
 * A category name with its icon resource id and the key of its background colour.
 */
public class Category {
    private final String category;
    private final int icon;
    private String imageBackgroundKey;

    public Category(String category, int icon) {
        this.category = category;
        this.icon = icon;
    }

    public String getCategory() {
        return category;
    }

    public int getIcon() {
        return icon;
    }

    public String getImageBackgroundKey() {
        return imageBackgroundKey;
    }

    public void setImageBackgroundKey(String imageBackgroundKey) {
        this.imageBackgroundKey = imageBackgroundKey;
    }
}
