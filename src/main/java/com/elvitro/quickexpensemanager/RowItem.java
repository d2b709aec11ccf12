package com.elvitro.quickexpensemanager;

/**
 * One row of the navigation drawer: a title and an icon, or the premium row.
 */
public class RowItem {
    private String title;
    private int icon;
    private boolean premium;

    public RowItem() {
    }

    public RowItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public boolean getPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }
}
