/*
 * Holds two strings, an icon and a background, fixed at construction because the class offers
 * getters but no setters.
 */
package com.elvitro.quickexpensemanager.util;

public class IconAndBackground {
    private String icon;
    private String background;

    public String getIcon() {
        return icon;
    }

    public String getBackground() {
        return background;
    }

    public IconAndBackground(String icon, String background) {
        this.icon = icon;
        this.background = background;
    }
}
