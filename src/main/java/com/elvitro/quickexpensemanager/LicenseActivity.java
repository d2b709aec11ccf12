/*
 * Screen for buying the license. It applies the app locale, sets up the settings-style action bar
 * and drawer, and starts a purchase when proceed is tapped while a mobile or Wi-Fi network is
 * connected. Menu, back press, configuration changes and post-create syncing go to
 * SettingsActionBar, which keeps the drawer in step with the activity. onResume rebuilds the
 * sliding menu and resets the drawer, slider list and main layout backgrounds each time the screen
 * returns.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanager.util.PurchaseLicense;
import com.elvitro.quickexpensemanagerfree.R;

public class LicenseActivity extends Activity {

	private SettingsActionBar actionBarHandler;

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wrapping the base context here makes resources resolve in the app's chosen locale from
		// the start.
		super.attachBaseContext(LanguageUtil.setLocale(newBase));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_license_new);
		actionBarHandler = new SettingsActionBar(this);
		actionBarHandler.setActionBar(getResources().getString(R.string.licenseTitle));

		TextView textPurchase = (TextView) findViewById(R.id.proceed);
		textPurchase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a connection the purchase flow does not start and a long toast is shown
				// instead.
				if(!isNetworkConnected()) {
					Toast.makeText(LicenseActivity.this, getResources().getString(R.string.noInternet), Toast.LENGTH_LONG).show();
				} else {
					new PurchaseLicense(LicenseActivity.this).init();	
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private boolean isNetworkConnected() {
		boolean isNetworkConnected = false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (        (cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == NetworkInfo.State.CONNECTED) 
	        		||  (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED)
                ) {
        	isNetworkConnected = true;
        }
        return isNetworkConnected;		
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar handler sees the item first; only items it does not handle fall through
		// to the default.
		if (actionBarHandler.onOptionsItemSelected(item, R.id.action_settings)) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		actionBarHandler.onPrepareOptionsMenu(menu);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		actionBarHandler.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		actionBarHandler.onConfigurationChanged(newConfig);
	}

	@Override
	public void onBackPressed() {
		// When the action bar handler consumes back, the activity stays open.
		if(!actionBarHandler.onBackPressed()) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reapplied on every resume so the slider list follows the current theme colour.
		ListView sliderList = (ListView) findViewById(R.id.slider_list);
		sliderList.setBackgroundColor(CustomTheme.getSliderBackgroundColor());
		actionBarHandler.getDrawer().setUpSlidingMenu();
		DrawerLayout mainDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		mainDrawerLayout.setBackgroundColor(Color.parseColor("#121212"));

		//set the background color of the layout
		LinearLayout mainLayout = (LinearLayout) findViewById(R.id.mainLayout);
		mainLayout.setBackgroundColor(Color.parseColor("#272727"));
	}
}
