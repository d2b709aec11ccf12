/*
 * On each click of the given view, builds a fresh PopupMenu anchored to that view from the menu
 * resource id and shows it. displayPopup only registers the click listener and must be called
 * before clicks have any effect. Each click replaces the stored popup, and the item listener
 * returns true for every item.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class PopupMenuUtility {

    Activity activity;
    View view;
    int menu;
    private PopupMenu popup;
    public PopupMenuUtility(Activity activity, View view, int menu) {
        this.view = view;
        this.menu = menu;
        this.activity = activity;
    }

    public void displayPopup() {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new menu is built on every click, replacing any earlier popup reference.
                popup = new PopupMenu(activity, view);
                popup.getMenuInflater().inflate(menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return true;
                    }
                });
                popup.show();
            }
        });
    }
}
