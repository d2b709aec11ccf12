/*
 * Handles a tap on an account entry by showing a popup whose two rows open the income or expense
 * entry screen for that account, passing the shown account name and its icon string. A second
 * popup, built by handlePaymentClick, edits the account: it reuses the TextView and ImageView
 * given to the constructor, lets the user pick an icon or a background colour from one grid, and
 * writes the result through ExpenseSQLiteHelper. onClick must run before handlePaymentClick
 * because it stores the tapped view in mParent, which anchors both the edit popup and its warning
 * popup. onDestroy dismisses whichever popups are still referenced.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountHomeClickListener implements View.OnClickListener {

    private Activity activity;
    private List<String> keys;
    /**
     * Filled together from one pass over the background map, so index i of keys and backgrounds
     * belongs to the same entry and to grid position i of the colour adapter; both stay null until
     * the colour tab is first tapped.
     */
    private List<Integer> backgrounds;
    private ExpandableGridView gridViewExpenseCategory;
    /**
     * Holds the action popup or the edit popup, whichever was shown last; the edit popup's dismiss
     * listener sets it back to null, while mwindow2 holds the apostrophe warning.
     */
    private PopupWindow mwindow;
    private PopupWindow mwindow2;
    private TextView mCategoryName;
    private EditText mEditedCategoryName;
    /**
     * Icon key currently chosen; it changes as icons are picked in the edit grid and is set back
     * to originalIcon whenever the edit popup closes.
     */
    private String mIconString;
    private String originalIcon;
    private String mBackgroundString;
    private ImageView mCategoryImage;
    private ImageView icon;
    private View mParent;
    /**
     * Decides what a grid tap changes: true means the grid lists icons and a tap sets mIconString,
     * false means it lists colours and a tap sets mBackgroundString.
     */
    private boolean iconSelected = true;
    private AccountsListComponent accountListComponent;

    public AccountHomeClickListener(Activity activity, TextView categoryName, ImageView categoryImage,
            String iconString, String backgroundString, AccountsListComponent alc) {
        this.activity = activity;
        mCategoryImage = categoryImage;
        mCategoryName = categoryName;
        mIconString = iconString;
        mBackgroundString = backgroundString;
        accountListComponent = alc;
        originalIcon = iconString;
    }


    @Override
    public void onClick(View arg0) {
        // Stored so that later popups can use the tapped view as their anchor.
        mParent = arg0;
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflating the Popup using xml file
        ViewGroup repViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        // The content frame is used only to supply layout params, since inflate is called with
        // attachToRoot false; if the activity lookup misses it, the decor view is searched
        // instead.
        if (repViewGroup == null){
            repViewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        View popupView = layoutInflater.inflate(R.layout.main_account_popup,repViewGroup, false);
        LinearLayout addAmountLayout = (LinearLayout) popupView.findViewById(R.id.addAmountLayout);
        LinearLayout deductAmountLayout = (LinearLayout) popupView.findViewById(R.id.deductAmountLayout);

        addAmountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mwindow != null) {
                    mwindow.dismiss();
                }
                Intent addIncomeIntent = new Intent(activity, AddIncomeActivity.class);
                // The account name is read from the TextView at tap time, so a name saved through
                // the edit popup is the one passed on.
                addIncomeIntent.putExtra("accountValue",mCategoryName.getText().toString());
                addIncomeIntent.putExtra("icon", mIconString);
                activity.startActivity(addIncomeIntent);
            }
        });

        deductAmountLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                if (mwindow != null) {
                    mwindow.dismiss();
                }
                Intent addExpenseIntent = new Intent(activity, AddExpenseActivity.class);
                addExpenseIntent.putExtra("accountValue",mCategoryName.getText().toString());
                addExpenseIntent.putExtra("icon",mIconString);
                activity.startActivity(addExpenseIntent);
            }
        });

        // Only an IIsRunning host gets a popup; for any other activity nothing is shown and
        // mwindow keeps its earlier value.
        if (activity instanceof IIsRunning) {
            mwindow = QEMUtility.displayPopup((IIsRunning) activity, mParent, popupView);
        }
    }

    /**
     * Builds and shows the edit popup anchored on mParent, so it relies on onClick having run
     * first. The name field starts with the current name, the preview starts with the current icon
     * and background, and the grid starts in icon mode.
     */
    private void handlePaymentClick () {
        LayoutInflater layoutInflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflating the Popup using xml file
        ViewGroup repViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
        if (repViewGroup == null){
            repViewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        View popupView = layoutInflater.inflate(R.layout.add_new_category,repViewGroup, false);
        accountListComponent.setImageString(mIconString);
        icon = (ImageView) popupView.findViewById(R.id.icon);
        if (activity instanceof MainActivity) {
            ((MainActivity)activity).setIcon(icon);
        }
        mEditedCategoryName = (EditText) popupView.findViewById(R.id.newCategoryName);
        mEditedCategoryName.setText(mCategoryName.getText());
        // Icon images are looked up with a suffix: a key s is read as the entry s + "_white". The
        // map value is unboxed to int, so a key missing from either map throws a
        // NullPointerException.
        icon.setImageResource(QEMUtility.getCategoryImageMap().get(mIconString+"_white"));
        // setPadding takes pixels, so the preview gets 15 px on each of its four sides.
        final int actionBarIconPadding = 15;
        icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(mBackgroundString));
        icon.setPadding(actionBarIconPadding, actionBarIconPadding, actionBarIconPadding,
                actionBarIconPadding);
        TextView saveTextView = (TextView) popupView.findViewById(R.id.saveButton);
        TextView cancelTextView = (TextView) popupView.findViewById(R.id.cancelButton);
        saveTextView.setBackgroundResource(R.drawable.black_button);
        cancelTextView.setBackgroundResource(R.drawable.black_button);
        TextView allText = (TextView) popupView.findViewById(R.id.allCategory);
        TextView favText = (TextView) popupView.findViewById(R.id.favCategory);
        gridViewExpenseCategory = (ExpandableGridView) popupView.findViewById(R.id.gridviewExpenseCategory);
        ExpenseCategoryIconsGridAdapter adapter;
        adapter = new ExpenseCategoryIconsGridAdapter(activity, QEMUtility.getIconStringList());
        gridViewExpenseCategory.setAdapter(adapter);
        gridViewExpenseCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Position arg2 indexes the icon list in icon mode and the keys/backgrounds lists
                // in colour mode; the else branch can only run after the colour tab has filled
                // those lists, since iconSelected becomes false only there.
                if(iconSelected){
                    icon.setImageResource(QEMUtility.getCategoryImageMap().get(QEMUtility.getIconStringList().get(arg2)+"_white"));
                    mIconString = QEMUtility.getIconStringList().get(arg2);
                }
                else{
                    icon.setBackgroundResource(backgrounds.get(arg2));
                    mBackgroundString = keys.get(arg2);
                }
            }
        });
        allText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches the grid back to icons with a fresh adapter; an icon or colour already
                // picked is kept.
                iconSelected = true;
                ExpenseCategoryIconsGridAdapter adapter;
                adapter = new ExpenseCategoryIconsGridAdapter(activity, QEMUtility.getIconStringList());
                gridViewExpenseCategory.setAdapter(adapter);
            }
        });
        favText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconSelected = false;
                Map<String, Integer> backgroundMap = QEMUtility.getImageBackgroundMap();
                keys = new ArrayList<String>();
                backgrounds = new ArrayList<Integer> ();
                // Each entry adds its key and its resource in the same step, which keeps the two
                // lists aligned by index.
                for(@SuppressWarnings("rawtypes") Map.Entry entry : backgroundMap.entrySet()){
                    keys.add((String) entry.getKey());
                    backgrounds.add((Integer) entry.getValue());
                }
                ColorGridAdapter adapter;
                adapter = new ColorGridAdapter(activity, backgrounds);
                gridViewExpenseCategory.setAdapter(adapter);
            }
        });

        cancelTextView.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing runs the dismiss listener, which restores originalIcon and so drops any
                // icon picked in this popup.
                mwindow.dismiss();
            }
        });
        saveTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A name that is empty after trimming is refused with a toast, and the edit popup
                // stays open.
                if(mEditedCategoryName.getText().toString().trim().equals("")){
                    Toast.makeText(activity, activity.getResources().getString(R.string.categoryEmpty), Toast.LENGTH_SHORT).show();
                }
                else{
                    // A name holding an apostrophe is not saved; the keyboard is hidden and a
                    // warning popup is shown over the edit popup instead.
                    if(mEditedCategoryName.getText().toString().contains("'")){
                        InputMethodManager inputManager = (InputMethodManager)
                                activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        LayoutInflater layoutInflater = (LayoutInflater) activity
                                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        // Inflating the Popup using xml file
                        ViewGroup repViewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
                        if (repViewGroup == null){
                            repViewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                        }
                        View popupView = layoutInflater.inflate(R.layout.attention_popup,repViewGroup, false);
                        TextView okTextView = (TextView) popupView.findViewById(R.id.saveButton);
                        okTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mwindow2.dismiss();
                            }
                        });
                        mwindow2 = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        mwindow2.setOutsideTouchable(true);
                        // A background drawable is set together with outside touchability; the
                        // interceptor then closes the warning on an ACTION_OUTSIDE event and
                        // consumes it, passing every other event on.
                        mwindow2.setBackgroundDrawable(new ColorDrawable());
                        mwindow2.setTouchInterceptor(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent event) {
                                if(event.getAction()==MotionEvent.ACTION_OUTSIDE){
                                    if (mwindow2 != null) {
                                        mwindow2.dismiss();
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });

                        // The warning is shown only while the host reports itself running and not
                        // finishing, and only if the anchor is still attached; any exception from
                        // showing is ignored, so the warning may simply not appear.
                        if (activity instanceof IIsRunning && ((IIsRunning)activity).ismIsRunning() && !activity.isFinishing()) {
                            try {
                                if (mParent.isAttachedToWindow()) {
                                    //if activity is running show the popup, if not running, exception will get generated
                                    mwindow2.showAtLocation(mParent,Gravity.CENTER,0,0);
                                    // Focus is enabled after showing and takes effect through
                                    // update().
                                    mwindow2.setFocusable(true);
                                    mwindow2.update();
                                }
                            }
                            catch (Exception e) {

                            }
                        }
                    }
                    else{
                        // The row is found by the old name still shown in mCategoryName, so the
                        // database update must come before the TextView is renamed; the new name
                        // is stored trimmed, with 0.0 as the third argument.
                        ExpenseSQLiteHelper.getInstance(activity).updateEditedPaymentCategory(mCategoryName.getText().toString(), mEditedCategoryName.getText().toString().trim(), 0.0, mIconString, mBackgroundString);
                        mCategoryName.setText(mEditedCategoryName.getText().toString().trim());
                        mCategoryImage.setImageResource(QEMUtility.getCategoryImageMap().get(mIconString+"_white"));
                        mCategoryImage.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(mBackgroundString));
                        // Dismissing runs the dismiss listener, which sets mIconString back to
                        // originalIcon after the new icon has already been saved and shown.
                        if (mwindow != null) {
                            mwindow.dismiss();
                        }
                        if (activity instanceof MainActivity) {
                            ((MainActivity)activity).onResume();
                        }
                    }
                }
            }
        });
        if (activity instanceof IIsRunning) {
            mwindow = QEMUtility.displayPopup((IIsRunning) activity, mParent, popupView, true);
            // However the popup closes, mwindow is cleared, the grid mode returns to icons and the
            // original icon key is restored, so the next edit starts in icon mode with that icon.
            mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mwindow = null;
                    iconSelected = true;
                    mIconString = originalIcon;
                }
            });
        }
    }

    /**
     * Dismisses whichever of the two popups is still referenced; mwindow2 is never cleared, so it
     * may already be closed.
     */
    public void onDestroy() {
        if (mwindow != null) {
            mwindow.dismiss();
        }
        if (mwindow2 != null) {
            mwindow2.dismiss();
        }
    }

}
