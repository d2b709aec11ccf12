/*
 * Builds and drives the navigation drawer for whichever activity is passed in. setUpSlidingMenu
 * finds the DrawerLayout and its ListView in the activity's window, fills the list with a premium
 * row followed by titled rows from resource arrays, and attaches a toggle to the action bar. A tap
 * on a row goes through SlideitemListener to updateDisplay, which closes the drawer and starts the
 * screen for that row. The host must call setUpSlidingMenu before syncState,
 * onConfigurationChanged or onOptionsItemSelected, because those use the toggle it creates;
 * onBackPressed and closeDrawer do nothing until the layout has been found.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import com.elvitro.quickexpensemanager.event.EventsActivity;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.LicenseUtil;
import com.elvitro.quickexpensemanager.util.PurchaseLicense;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.List;

public class SetupDrawer {
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private View rootView;
    /**
     * Rows in drawer order, with the premium row always at index 0. updateDisplay indexes this
     * list by the clicked list position, so the adapter must show the rows in this same order.
     */
    private List<RowItem> rowItems;
    /**
     * The host activity. Its window must contain drawer_layout and slider_list, and it must have
     * an action bar, because setUpSlidingMenu calls getActionBar() with no null check.
     */
    private Activity reportsActivity;

    public SetupDrawer(Activity reportsActivity) {
        this.reportsActivity = reportsActivity;
    }

    /**
     * The toggle gets the first chance to handle the home or drawer icon. Otherwise this reports
     * whether the item carries the given id, so the caller can treat that id as handled.
     * mDrawerToggle is only assigned in setUpSlidingMenu, so that call must come first.
     */
    public boolean onOptionsItemSelected(MenuItem item , int id) {
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return item.getItemId() == id;
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }

    /**
     * Matches the toggle icon to the drawer's current open or closed state. It must follow
     * setUpSlidingMenu, which creates the toggle.
     */
    public void syncState() {
        mDrawerToggle.syncState();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    /**
     * Returns true when it used the back press to close an open drawer, and the caller should then
     * skip its own back handling. Returns false when the drawer is already closed or setup has not
     * run yet.
     */
    public boolean onBackPressed() {
        if (mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
                return true;
            }
        }
        return false;
    }

    public void closeDrawer() {
        if(mDrawerLayout != null) {
            if (mDrawerLayout.isDrawerOpen(Gravity.START)) {
                mDrawerLayout.closeDrawer(Gravity.START);
            }
        }
    }

    public void setUpSlidingMenu() {
        // Titles and icons are parallel arrays: the icon for title i sits at index i of the chosen
        // icon array, so both arrays must keep the same order.
        String[] pMenuTitle = reportsActivity.getResources().getStringArray(R.array.titles);
        TypedArray pMenuIcons;
        // The icon set depends on the current theme. The BLACK theme takes the icons array, and
        // every other theme takes icons_black.
        if(CustomTheme.getCurrentTheme() == CustomTheme.BLACK)
        {
            pMenuIcons = reportsActivity.getResources().obtainTypedArray(R.array.icons);
        }
        else
        {
            pMenuIcons = reportsActivity.getResources().obtainTypedArray(R.array.icons_black);
        }
        // Views are looked up through the decor view, so the activity must have set its content
        // view before this runs.
        rootView = reportsActivity.getWindow().getDecorView().getRootView();
        mDrawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) rootView.findViewById(R.id.slider_list);
        rowItems = new ArrayList<>();
        // The first row is built with the no-argument constructor and marked premium.
        // updateDisplay recognises it by that flag, not by a title.
        RowItem rowItem = new RowItem();
        rowItem.setPremium(true);
        rowItems.add(rowItem);
        for (int i = 0; i < pMenuTitle.length; i++) {
            // Title index 0 is dropped once a license is installed. The icon lookup still uses i,
            // so the remaining titles keep their own icons. For example, with a license and n
            // titles, the list holds the premium row plus titles 1 to n-1.
            if(i==0 && LicenseUtil.isLicenseInstalled(reportsActivity))
            {
                continue;
            } // Do not show premium option if license is installed
            // getResourceId gives -1 when the icon array has no entry at i.
            rowItem = new RowItem(pMenuTitle[i], pMenuIcons.getResourceId(i, -1));
            rowItems.add(rowItem);
        }
        // All icon ids have already been copied into rows, so the TypedArray can be released here.
        // It must not be read after recycle().
        pMenuIcons.recycle();
        CustomAdapter adapter = new CustomAdapter(reportsActivity, rowItems, "6.0.1");
        mDrawerList.setAdapter(adapter);
        mDrawerList.setOnItemClickListener(new SlideitemListener());
        // Turns the home button into the drawer opener and hides the title.
        reportsActivity.getActionBar().setDisplayHomeAsUpEnabled(true);
        reportsActivity.getActionBar().setHomeButtonEnabled(true);
        reportsActivity.getActionBar().setDisplayShowTitleEnabled(false);
        reportsActivity.getActionBar().setDisplayShowHomeEnabled(true);
        // The toggle ties the drawer to the action bar's home button. Both drawer callbacks set
        // the same fixed title and call invalidateOptionsMenu, so the host rebuilds its menu
        // whenever the drawer opens or closes.
        mDrawerToggle = new ActionBarDrawerToggle(reportsActivity, mDrawerLayout,
                R.drawable.ic_menu_svg, //nav menu toggle icon
                R.string.app_name, // nav drawer open - description for accessibility
                R.string.app_name // nav drawer close - description for accessibility
        ) {
            public void onDrawerClosed(View view) {
                reportsActivity.getActionBar().setTitle("Home screen");
                reportsActivity.invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                reportsActivity.getActionBar().setTitle("Home screen");
                reportsActivity.invalidateOptionsMenu();
            }
        };
        // Registers the toggle so its open and close callbacks fire as the drawer slides.
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Forwards the clicked list position to updateDisplay.
     */
    class SlideitemListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            updateDisplay(position);
        }
    }

    /**
     * Closes the drawer first, then acts on the row at position. The premium flag is checked
     * before any title, so the premium row's title is never read. Other rows are matched by
     * comparing their title to string resources in order, and the first match wins. A title that
     * matches none of them only closes the drawer.
     */
    private void updateDisplay(int position) {
        closeDrawer();
        if(rowItems.get(position).getPremium())
        {
            // If a license is already installed, the premium row does nothing beyond closing the
            // drawer.
            if(LicenseUtil.isLicenseInstalled(reportsActivity))
                return;
            Intent i = new Intent(reportsActivity, LicenseActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dRefresh)))
        {
            // Refresh calls PurchaseLicense.refresh and then starts MainActivity on top of the
            // current activity.
            PurchaseLicense license = new PurchaseLicense(reportsActivity);
            license.refresh();
            Intent i = new Intent(reportsActivity, MainActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dHomeScreen)))
        {
            Intent i = new Intent(reportsActivity, MainActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dCustomDashboard)))
        {
            Intent i = new Intent(reportsActivity, HomeScreenOptions.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dAccounts)))
        {
            Intent i = new Intent(reportsActivity, AccountsAndCardsEditActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dGoogleSync)))
        {
            Intent i = new Intent(reportsActivity, DatabaseActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dAnalytics)))
        {
            Intent i = new Intent(reportsActivity, AnalyticsActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dBudgets)))
        {
            Intent i = new Intent(reportsActivity, BudgetActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dEvents)))
        {
            Intent i = new Intent(reportsActivity, EventsActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dReportsByAccount)))
        {
            Intent i = new Intent(reportsActivity, AccountsAndCardsActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dReportsByCat)))
        {
            Intent i = new Intent(reportsActivity, ReportsActivityByCategory.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dReportsByDate)))
        {
            Intent i = new Intent(reportsActivity, ReportsActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dEventReports)))
        {
            Intent i = new Intent(reportsActivity, EventReportsActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dFavourites)))
        {
            // Favourites open only when a license is installed. Without one,
            // LicenseUtil.launchLicense is called instead.
            if(LicenseUtil.isLicenseInstalled(reportsActivity)) {
                Intent i = new Intent(reportsActivity, FavouriteActivity.class);
                reportsActivity.startActivity(i);
            }
            else {
                LicenseUtil.launchLicense(reportsActivity);
            }
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dScheduleTask)))
        {
            Intent i = new Intent(reportsActivity, ScheduleActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dBillReminder)))
        {
            Intent i = new Intent(reportsActivity, BillActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dSettings)))
        {
            Intent i = new Intent(reportsActivity, SettingsActivity.class);
            reportsActivity.startActivity(i);
        }
        else if(rowItems.get(position).getTitle().equals(reportsActivity.getResources().getString(R.string.dShare)))
        {
            // Share sends fixed plain text through the system chooser. The chooser is titled with
            // the same dShare string that labels the row.
            Intent sharingIntent = new Intent();
            sharingIntent.setAction(Intent.ACTION_SEND);
            sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.elvitro.quickexpensemanagerfree");
            sharingIntent.setType("text/plain");
            reportsActivity.startActivity(Intent.createChooser(sharingIntent, reportsActivity.getResources().getString(R.string.dShare)));
        }
    }
}
