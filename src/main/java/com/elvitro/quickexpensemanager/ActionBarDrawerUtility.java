/*
 * A thin wrapper that forwards menu, back-press, configuration and sync calls to a SetupDrawer
 * built from its activity field.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuItem;

public class ActionBarDrawerUtility {
	SetupDrawer drawer;

	Activity activity;

	/**
	 * Must run before any other method: until then drawer is null, and every forwarding call would
	 * fail.
	 */
	public void setDrawer() {
		drawer = new SetupDrawer(activity);
		drawer.setUpSlidingMenu();
	}

	public boolean onOptionsItemSelected(MenuItem item, int userGuidePosition) {
		return drawer.onOptionsItemSelected(item,userGuidePosition);
	}

	public void onPrepareOptionsMenu(Menu menu) {
		drawer.onPrepareOptionsMenu(menu);
	}

	public void syncState() {
		drawer.syncState();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		drawer.onConfigurationChanged(newConfig);
	}

	public boolean onBackPressed() {
		return drawer.onBackPressed();
	}

	public SetupDrawer getDrawer() {
		return drawer;
	}
}
