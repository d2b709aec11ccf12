/*
 * Shows the payment popup menu anchored to popupButton, which is looked up from the window's root
 * view. PopupMenuUtility does the display.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.view.View;

import com.elvitro.quickexpensemanagerfree.R;

public class MainActivityPopupMenu {

	Activity mainActivity;

	public MainActivityPopupMenu(Activity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	public void displayPopupMenu() {
		View anchorView = mainActivity.getWindow().getDecorView().getRootView().findViewById(R.id.popupButton);
		PopupMenuUtility popupMenuHandler = new PopupMenuUtility(mainActivity, anchorView, R.menu.payment_popup_menu);
		popupMenuHandler.displayPopup();
	}
}
