/*
 * Shows the expense or income categories from the database in a grid and lets the user edit,
 * favourite or delete one through popups. onCreate loads the name-to-icon map for the type given
 * by the CATEGORY_TYPE extra and builds two parallel lists, category names and white icon
 * drawables, that back the grid adapter. Tapping a cell stores that cell's views and index in
 * fields and opens an action popup; its edit and delete choices open further popups whose Save
 * buttons write to ExpenseSQLiteHelper and then change the two lists at the stored index before
 * notifying the adapter. mwindow always refers to the most recently opened popup, so back presses
 * and onDestroy act on that one. mIsRunning is true only between onResume and onPause and gates
 * the apostrophe warning popup.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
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

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanager.util.LanguageUtil;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EditActivity extends Activity implements IIsRunning {

    private TextView accountHelp;
    private String favString, excludePaymentString;
    private TextView mCategoryName;
    private ImageView mCategoryImage;
    private EditText mEditedCategoryName;
    /**
     * Index of the tapped cell, used to address the same entry in categoryList and imageList,
     * which must stay the same length and order.
     */
    private int mPosition;
    private View clickedView;
    private View mParent;
    /**
     * Reassigned whenever a popup opens, so each listener that calls dismiss on it closes
     * whichever popup is current at that moment.
     */
    private PopupWindow mwindow;
    private ImageView icon;
    private ImageView deleteIcon;
    private TextView deleteText;
    private Activity thisActivity;
    private boolean mIsRunning;
    /**
     * Icon key being edited: loaded from the database in handleCategoryEdit, changed by icon grid
     * taps or onActivityResult, and written on Save.
     */
    private String mImageString;
    private String mImageBackground;
    /**
     * Warning popup that opens above the edit popup while the edit popup stays open.
     */
    private PopupWindow mwindow2;
    /**
     * Filled together with backgrounds when the colour tab is chosen; index i of the colour grid
     * selects keys.get(i) and backgrounds.get(i) as a pair.
     */
    private List<String> keys;
    private List<Integer> backgrounds;
    private List<Integer> imageList;
    /**
     * Selects what the shared grid in the edit popup holds: true for icons, false for background
     * colours. It is reset to true when the edit popup closes.
     */
    private boolean iconSelected = true;
    private ExpandableGridView gridViewExpenseCategory;
    /**
     * Category name to icon and background keys, as loaded for the current type.
     */
    Map<String, IconAndBackground> map;
    private EditCategoryAdapter gridViewExpenseCategoryAdapter;
    private EditActivityActionBar actionBarHandler;
    private List<String> categoryList;
    private String type;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the chosen locale before the activity is created, so every
        // resource string this screen reads resolves in that language.
        super.attachBaseContext(LanguageUtil.setLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit);

        accountHelp = (TextView) findViewById(R.id.accountHelp);
        type = getIntent().getStringExtra("CATEGORY_TYPE");

        final ExpandableGridView gridViewCategory = (ExpandableGridView) findViewById(R.id.gridviewCategory);
        // A missing extra falls back to expense categories.
        if (type == null) {
            type = "expense";
        }

        // map is assigned only for "expense" and "income"; the loop below reads it for every type.
        if (type.equals("expense"))
            map = ExpenseSQLiteHelper.getInstance(this).getAllExpenseCategories();
        else if (type.equals("income")) {
            map = ExpenseSQLiteHelper.getInstance(this).getAllIncomeCategories();
        }
        categoryList = new LinkedList<>();
        imageList = new LinkedList<>();

        // Both lists are filled in the same key order, so index i holds the name and its drawable.
        // The drawable id comes from the icon key with "_white" appended.
        for (String name :  map.keySet()) {
            categoryList.add(name);
            imageList.add(QEMUtility.getCategoryImageMap().get(map.get(name).getIcon() + "_white"));
        }
        gridViewExpenseCategoryAdapter = new EditCategoryAdapter(this, categoryList, imageList);
        gridViewCategory.setAdapter(gridViewExpenseCategoryAdapter);

        // The action bar handler receives the same list instances, grid and adapter that this
        // activity changes.
        actionBarHandler = new EditActivityActionBar(this, categoryList, imageList, gridViewCategory, gridViewExpenseCategoryAdapter, type);
        accountHelp.setVisibility(View.GONE);
        actionBarHandler.setActionBar(getResources().getString(R.string.editCategory));

        thisActivity = this;
        gridViewCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // The tapped row's views and index are kept in fields. The nested listeners and
                // handleCategoryEdit read them after this method returns.
                mParent = findViewById(R.id.editActivityLayout);
                mCategoryName = (TextView) view.findViewById(R.id.categoryName);
                mCategoryImage = (ImageView) view.findViewById(R.id.categoryImage);

                LayoutInflater inflater = (LayoutInflater) thisActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
                // Inflated with the grid as parent without attaching, so the root's layout
                // parameters are resolved against it.
                View popupView = inflater.inflate(R.layout.edit_popup, adapterView, false);
                mPosition = i;

                LinearLayout editLayout = (LinearLayout) popupView.findViewById(R.id.editLayout);
                editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mwindow.dismiss();
                        handleCategoryEdit();
                    }
                });

                LinearLayout addToFav = (LinearLayout) popupView.findViewById(R.id.favLayout);
                LinearLayout excludePaymentLayout = (LinearLayout) popupView.findViewById(R.id.excludePaymentLayout);

                // Combined with the next check, income hides both the favourite and
                // exclude-payment rows, while expense shows the favourite row only.
                if (type.equals("income")) {
                    addToFav.setVisibility(View.GONE);
                    excludePaymentLayout.setVisibility(View.GONE);
                }

                if (type.equals("expense")) {
                    excludePaymentLayout.setVisibility(View.GONE);
                }

                TextView favText = (TextView) addToFav.findViewById(R.id.favText);
                ImageView favImage = (ImageView) addToFav.findViewById(R.id.favImage);
                TextView excludePaymentText = (TextView) excludePaymentLayout.findViewById(R.id.excludePaymentText);
                ImageView excludePaymentImage = (ImageView) excludePaymentLayout.findViewById(R.id.excludePaymentImage);

                // A status of 1 marks the category as a favourite, so the row offers removal; any
                // other value offers adding.
                if (ExpenseSQLiteHelper.getInstance(thisActivity).getCategoryStatus(categoryList.get(i)) == 1) {
                    favImage.setImageResource(R.drawable.ic_thumb_down_white_24dp);
                    favText.setText(getResources().getString(R.string.removeFromFav));
                    addToFav.setBackgroundResource(R.drawable.black_button);
                }
                else {
                    favImage.setImageResource(R.drawable.ic_favorite_white_24dp);
                    favText.setText(getResources().getString(R.string.addToFav));
                    addToFav.setBackgroundResource(R.drawable.black_button);
              }

                editLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mwindow.dismiss();
                        handleCategoryEdit();
                    }
                });

                // The label chosen above decides the database action. The addToFav label calls
                // updateToFav, the setAsDefault label calls setDefaultPaymentType, and any other
                // label calls removeFromFav. Matching ignores case.
                favString = favText.getText().toString();
                addToFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mwindow.dismiss();
                        if (favString.equalsIgnoreCase(getResources().getString(R.string.addToFav))) {
                            ExpenseSQLiteHelper.getInstance(thisActivity).updateToFav(categoryList.get(mPosition));
                        }
                        else if (favString.equalsIgnoreCase(getResources().getString(R.string.setAsDefault))) {
                            ExpenseSQLiteHelper.getInstance(thisActivity).setDefaultPaymentType(categoryList.get(mPosition));
                        }
                        else {
                            ExpenseSQLiteHelper.getInstance(thisActivity).removeFromFav(categoryList.get(mPosition));
                        }
                    }
                });

                final LinearLayout deleteLayout = (LinearLayout) popupView.findViewById(R.id.deleteLayout);
                clickedView = view;
                deleteText = (TextView)deleteLayout.findViewById(R.id.deleteText);
                deleteIcon = (ImageView) deleteLayout.findViewById(R.id.deleteIcon);
                // setPadding takes raw pixels, so these 40 pixels look different on screens of
                // different density.
                int spacing = 40;

                deleteLayout.setPadding(spacing, spacing, spacing, spacing);
                addToFav.setPadding(spacing, spacing, spacing, spacing);
                editLayout.setPadding(spacing, spacing, spacing, spacing);
                deleteLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The action popup is closed first, and mwindow is pointed at the
                        // confirmation popup below, so Cancel and Save dismiss the confirmation.
                        mwindow.dismiss();
                        LayoutInflater inflater = (LayoutInflater)thisActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
                        // The container serves only as the parent for inflation; the decor view
                        // lookup covers the case where the activity lookup returns null.
                        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
                        if (container == null) {
                            container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                        }

                        View popUp = inflater.inflate(R.layout.delete_category, container, false);
                        icon = (ImageView) popUp.findViewById(R.id.icon);
                        TextView categoryName = (TextView) popUp.findViewById(R.id.newCategoryName);
                        TextView categoryType = (TextView) popUp.findViewById(R.id.newCategoryType);
                        categoryType.setText(getResources().getString(R.string.confirmCategoryDelete));

                        // The confirmation copies the name text and current drawable from the
                        // tapped cell's views.
                        categoryName.setText(mCategoryName.getText());
                        icon.setImageDrawable(mCategoryImage.getDrawable());
                        final TextView saveButton = (TextView) popUp.findViewById(R.id.saveButton);
                        TextView cancelButton = (TextView) popUp.findViewById(R.id.cancelButton);

                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                mwindow.dismiss();
                            }
                        });

                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The row is deleted by its displayed name. The entry at mPosition
                                // is then removed from both lists so they stay aligned, and the
                                // adapter redraws.
                                if (type.equals("expense"))
                                    ExpenseSQLiteHelper.getInstance(thisActivity).deleteExpenseCategory(mCategoryName.getText().toString());
                                else if (type.equals("income"))
                                    ExpenseSQLiteHelper.getInstance(thisActivity).deleteIncomeCategory(mCategoryName.getText().toString());

                                Toast.makeText(thisActivity, thisActivity.getResources().getString(R.string.categoryDeleteSuccess), Toast.LENGTH_SHORT).show();
                                categoryList.remove(mPosition);
                                imageList.remove(mPosition);
                                gridViewExpenseCategoryAdapter.notifyDataSetChanged();
                                mwindow.dismiss();
                            }
                        });

                        // The popup returned here replaces mwindow.
                        mwindow = QEMUtility.displayPopup(EditActivity.this, mParent, popUp);
                        mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                            }
                        });
                    }

                });
                // The action popup is shown only after every listener is attached, and mwindow
                // keeps it so those listeners can close it.
                mwindow = QEMUtility.displayPopup(EditActivity.this, mParent, popupView);
            }
        });

    }

    @Override
    public boolean ismIsRunning() {
        return mIsRunning;
    }

    @Override
    public void onPause() {
        super.onPause();
        mIsRunning = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsRunning = true;

        LinearLayout mLayout = (LinearLayout) findViewById(R.id.editActivityLayout);
        // The background colour is read from CustomTheme on every resume, not once in onCreate.
        mLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
    }

    public String getActivityTitle() {
        // A fixed English title, not read from string resources.
        return "Edit category";
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open popup and clears mwindow, so the next back press finishes the
        // activity.
        if (mwindow != null && mwindow.isShowing()) {
            mwindow.dismiss();
            mwindow = null;
        }
        else {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 is routed to the action bar's own icon handler. Any other code updates
        // the icon in the edit popup and records the new icon key.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                actionBarHandler.onActivityResult(data.getStringExtra("SELECTED_ICON_STRING"));
            }
        }

        else if (resultCode == RESULT_OK) {
            mImageString = actionBarHandler.onActivityResult(icon, data.getStringExtra("SELECTED_ICON_STRING"));
        }
    }

    /**
     * Builds the edit popup for the tapped category. It looks up the current icon and background
     * keys by displayed name, with a payment lookup for any type other than expense or income. It
     * fills the name field and preview, then wires one grid that switches between icons and
     * colours. Save validates the name, writes the change and updates the tapped entry in the
     * lists.
     */
    private void handleCategoryEdit() {
        LayoutInflater inflater = (LayoutInflater) thisActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
        ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
        if (container == null) {
            container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
        }

        final View popupView = inflater.inflate(R.layout.add_new_category, container, false);
        if (type.equals("expense")) {
            IconAndBackground ib = ExpenseSQLiteHelper.getInstance(thisActivity).getExpenseCategoryIconKey(mCategoryName.getText().toString());
            mImageString = ib.getIcon();
            mImageBackground = ib.getBackground();
        }

        else if (type.equals("income")) {
            IconAndBackground ib = ExpenseSQLiteHelper.getInstance(thisActivity).getIncomeCategoryIconKey(mCategoryName.getText().toString());
            mImageString = ib.getIcon();
            mImageBackground = ib.getBackground();
        }

        else {
            IconAndBackground ib = ExpenseSQLiteHelper.getInstance(thisActivity).getPaymentCategoryIconKey(mCategoryName.getText().toString());
            mImageString = ib.getIcon();
            mImageBackground = ib.getBackground();
        }

        icon = (ImageView) popupView.findViewById(R.id.icon);
        mEditedCategoryName = (EditText) popupView.findViewById(R.id.newCategoryName);
        mEditedCategoryName.setText(mCategoryName.getText());
        icon.setImageDrawable(mCategoryImage.getDrawable());

        // The background key maps to a drawable resource id for the preview.
        icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(mImageBackground));
        icon.setPadding(15, 15, 15, 15);

        TextView saveButton = (TextView) popupView.findViewById(R.id.saveButton);
        TextView cancelButton = (TextView) popupView.findViewById(R.id.cancelButton);
        saveButton.setBackgroundResource(R.drawable.black_button);
        cancelButton.setBackgroundResource(R.drawable.black_button);

        final TextView allCategory = (TextView) popupView.findViewById(R.id.allCategory);
        final TextView favCategory = (TextView) popupView.findViewById(R.id.favCategory);

        gridViewExpenseCategory = (ExpandableGridView) popupView.findViewById(R.id.gridviewExpenseCategory);
        final ExpenseCategoryIconsGridAdapter iconsGridAdapter = new ExpenseCategoryIconsGridAdapter(this, QEMUtility.getIconStringList());
        gridViewExpenseCategory.setAdapter(iconsGridAdapter);

        mwindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mwindow = null;
            }
        });
        // The tapped index means an icon from the icon list when iconSelected is true, or a colour
        // from keys and backgrounds otherwise. Those lists are built by the colour tab, which also
        // clears iconSelected.
        gridViewExpenseCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (iconSelected) {
                    icon.setImageResource(QEMUtility.getCategoryImageMap().get(QEMUtility.getIconStringList().get(i) + "_white"));
                    mImageString = QEMUtility.getIconStringList().get(i);
                }
                else {
                    icon.setBackgroundResource(backgrounds.get(i));
                    mImageBackground = keys.get(i);
                }
            }
        });

        // Switching back to icons installs a fresh icon adapter on the same grid.
        allCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconSelected = true;
                final ExpenseCategoryIconsGridAdapter gridViewExpenseCategoryAdapter = new ExpenseCategoryIconsGridAdapter(EditActivity.this, QEMUtility.getIconStringList());
                gridViewExpenseCategory.setAdapter(gridViewExpenseCategoryAdapter);
            }
        });

        favCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                iconSelected = false;
                // One pass over the map fills keys and backgrounds in the same order, keeping
                // index i paired.
                Map<String, Integer> imageBackgroundMap = QEMUtility.getImageBackgroundMap();
                keys = new ArrayList<String>();
                backgrounds = new ArrayList<Integer>();

                for (String key : imageBackgroundMap.keySet()) {
                    keys.add(key);
                    backgrounds.add(imageBackgroundMap.get(key));
                }
                final ColorGridAdapter colorGridAdapter = new ColorGridAdapter(EditActivity.this, backgrounds);
                gridViewExpenseCategory.setAdapter(colorGridAdapter);
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mwindow.dismiss();
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A name that is blank after trimming is rejected with a toast, and the edit popup
                // stays open.
                if (mEditedCategoryName.getText().toString().trim().equals("")) {
                    Toast.makeText(thisActivity, thisActivity.getResources().getString(R.string.categoryEmpty), Toast.LENGTH_SHORT).show();
                    return;
                }

                // A name containing an apostrophe is rejected: the keyboard is hidden and a
                // warning popup opens. Nothing is saved and the edit popup remains, so the name
                // can be corrected.
                if (mEditedCategoryName.getText().toString().contains("'")) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                    ViewGroup container = (ViewGroup) findViewById(android.R.id.content);
                    if (container == null) {
                        container = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
                    }

                    View popupView = inflater.inflate(R.layout.attention_popup, container, false);
                    TextView okButton = (TextView) popupView.findViewById(R.id.saveButton);
                    okButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            mwindow2.dismiss();
                        }
                    });

                    mwindow2 = new PopupWindow(
                            popupView,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );
                    final View mainView = findViewById(R.id.editActivityLayout);
                    //Make it tap outside dismissible
                    mwindow2.setOutsideTouchable(true);
                    // With outside touch enabled and a background set, the window receives
                    // ACTION_OUTSIDE events. The interceptor closes the window on them and
                    // consumes the event.
                    mwindow2.setBackgroundDrawable(new ColorDrawable());
                    mwindow2.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                if (mwindow2 != null)
                                    mwindow2.dismiss();
                                return true;
                            }
                            return false;
                        }
                    });

                    // The warning appears only while the activity is resumed, not finishing, and
                    // its main layout is attached to a window; any exception from showing it is
                    // caught and ignored.
                    if (mIsRunning && !isFinishing()) {
                        try {
                            if (mainView.isAttachedToWindow()) {
                                mwindow2.showAtLocation(mainView, Gravity.CENTER, 0, 0);
                                // Focusable is set after showing, and update() applies that change
                                // to the visible window.
                                mwindow2.setFocusable(true);
                                mwindow2.update();
                            }
                        } catch (final Exception e) {
                        }
                    }

                    return;
                }

                // The row is found by its old displayed name and saved with the trimmed new name
                // and the current icon and background keys.
                if (type.equals("expense"))
                    ExpenseSQLiteHelper.getInstance(thisActivity).updateEditedExpenseCategory(mCategoryName.getText().toString(), mEditedCategoryName.getText().toString().trim(), mImageString, mImageBackground);
                else if (type.equals("income"))
                    ExpenseSQLiteHelper.getInstance(thisActivity).updateEditedIncomeCategory(mCategoryName.getText().toString(), mEditedCategoryName.getText().toString().trim(), mImageString, mImageBackground);

                Toast.makeText(thisActivity, thisActivity.getResources().getString(R.string.categorySaveSuccess), Toast.LENGTH_SHORT).show();
                // Only the name and the icon drawable are kept in the lists; the background key is
                // not part of them.
                categoryList.set(mPosition, mEditedCategoryName.getText().toString().trim());
                imageList.set(mPosition, QEMUtility.getCategoryImageMap().get(mImageString + "_white"));
                gridViewExpenseCategoryAdapter.notifyDataSetChanged();

                mwindow.dismiss();
            }
        });

        // The shown popup replaces mwindow. Its dismiss listener resets iconSelected so the next
        // edit opens on the icon grid.
        mwindow = QEMUtility.displayPopup(this, mParent, popupView, true);
        mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iconSelected = true;
            }
        });

    }

    /**
     * Both popups are dismissed so that no window stays attached to the destroyed activity.
     */
    public void onDestroy() {
        super.onDestroy();
        if (mwindow != null) {
            mwindow.dismiss();
        }

        if (mwindow2 != null) {
            mwindow2.dismiss();
        }
    }
}
