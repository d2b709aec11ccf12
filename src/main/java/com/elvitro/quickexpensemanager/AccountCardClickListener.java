/*
 * Shows an action menu when an account card is tapped, offering set as default, edit, exclude from
 * or include in the net total, and deactivate, reactivate or delete, each backed by a call on
 * ExpenseSQLiteHelper keyed by the account name read from the card. Each row's label is picked
 * from the database state when the menu opens, and the click handlers later compare that label
 * with string resources to decide what to do. Choosing edit opens a second popup, where grid taps
 * record the chosen icon and background keys in fields that the save button then reads. The field
 * mwindow always points at the most recently shown popup, so each dismiss acts on that one. The
 * activity must implement IIsRunning, and the delete and save paths also need it to be an
 * AccountsAndCardsEditActivity so that they can refresh it.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * One instance serves one account card, so the selection fields below carry over from one tap on
 * that card to the next.
 */
public class AccountCardClickListener implements  View.OnClickListener{
        /**
         * Reassigned by the action menu, the delete confirmation and the edit popup, so a dismiss
         * call closes whichever of these was shown last.
         */
        private PopupWindow mwindow;
        private Activity activity;
        /**
         * The account's current icon key, used for the first preview in the edit popup and
         * restored by cancel; backgroundString plays the same role for the background.
         */
        private String iconString;
        private String backgroundString;
        private ImageView icon;
        /**
         * Written by grid taps and cancel, read by save; selectedBackgroundKey below works the
         * same way.
         */
        private String selectedIconKey;
        private String selectedBackgroundKey;
        /**
         * Parallel lists rebuilt by the colour tab, so index i of keys and of backgrounds
         * describes the same map entry and matches grid position i.
         */
        private List<String> keys;
        private List<Integer> backgrounds;
        /**
         * True while the grid shows icons and false while it shows background colours; the grid
         * tap handler branches on it.
         */
        private boolean iconSelected = true;
        /**
         * Holds the attention popup shown for a name containing an apostrophe, kept apart from
         * mwindow so the edit popup stays open under it.
         */
        private PopupWindow mwindow2;
        private String accountAmountValue;

        /**
         * The selected keys start equal to the account's current keys, so saving without touching
         * the grid keeps the icon and background unchanged.
         */
        public AccountCardClickListener(Activity activity, String iconString, String backgroundString, String accountAmountValue) {
            this.activity = activity;
            this.iconString = iconString;
            this.backgroundString = backgroundString;
            this.selectedIconKey = iconString;
            this.selectedBackgroundKey = backgroundString;
            this.accountAmountValue = accountAmountValue;
        }

        @Override
        public void onClick(final View v) {
            // The card's displayed name is the key for every database call below, so two accounts
            // shown with the same name would share actions.
            TextView accountName = (TextView) v.findViewById(R.id.accountName);
            final String accountNameString = accountName.getText().toString();
            // The card's type icon is captured here so a delete confirmation can show the same
            // drawable.
            ImageView typeImage = (ImageView) v.findViewById(R.id.type);
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Every popup in this class is anchored to this layout, so the activity's layout must
            // contain parentLinearLayout.
            final LinearLayout parentLayout = (LinearLayout) activity.findViewById(R.id.parentLinearLayout);
            View popupView = layoutInflater.inflate(R.layout.edit_popup, parentLayout, false);
            LinearLayout editLayout = (LinearLayout) popupView.findViewById(R.id.editLayout);
            // The menu is dismissed before handleAccountEdit runs, because that method replaces
            // mwindow with the edit popup.
            editLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mwindow.dismiss();
                    // Passes the values given to the constructor, not the selected keys, so the
                    // edit popup always opens showing the account's stored icon and background.
                    handleAccountEdit(accountNameString, iconString, backgroundString, accountAmountValue);
                }
            });
            LinearLayout favLayout = (LinearLayout) popupView.findViewById(R.id.favLayout);
            LinearLayout excludePaymentLayout = (LinearLayout) popupView.findViewById(R.id.excludePaymentLayout);
            TextView favText = (TextView) favLayout.findViewById(R.id.favText);
            ImageView favImage = (ImageView) favLayout.findViewById(R.id.favImage);

            TextView excludePaymentText = (TextView) excludePaymentLayout.findViewById(R.id.excludePaymentText);
            ImageView excludePaymentImage = (ImageView) excludePaymentLayout.findViewById(R.id.excludePaymentImage);
            favLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mwindow != null){
                        mwindow.dismiss();
                    }
                    ExpenseSQLiteHelper.getInstance(activity).setDefaultPaymentType(accountNameString);
                }
            });
            LinearLayout deleteLayout = (LinearLayout) popupView.findViewById(R.id.deleteLayout);
            final TextView deleteText = (TextView) deleteLayout.findViewById(R.id.deleteText);
            final ImageView deleteImage = (ImageView) deleteLayout.findViewById(R.id.deleteIcon);
            TextView editText = (TextView) editLayout.findViewById(R.id.editText);
            favText.setText(activity.getResources().getString(R.string.setAsDefault));
            favImage.setImageResource(R.drawable.ic_favorite_white_24dp);
            editText.setText(activity.getResources().getString(R.string.editAccount));
            // Picks the delete row's label: an active account with expenses is offered deactivate,
            // an active account without expenses is offered delete with the layout's own icon, and
            // an inactive account is offered reactivate. The click handler further down relies on
            // exactly these labels.
            if(ExpenseSQLiteHelper.getInstance(activity).isActiveAccount(accountNameString)){
                if(ExpenseSQLiteHelper.getInstance(activity).isExpenseMade(accountNameString)) {
                    deleteText.setText(activity.getResources().getString(R.string.deactivateAccount));
                    deleteImage.setImageResource(R.drawable.ic_thumb_down_white_24dp);
                }
                else {
                    deleteText.setText(activity.getResources().getString(R.string.deleteAccount));
                }
            }
            else{
                deleteText.setText(activity.getResources().getString(R.string.reactivateAccount));
                deleteImage.setImageResource(R.drawable.ic_thumb_up_white_24dp);
                deleteLayout.setBackgroundResource(R.drawable.black_button);
            }

            // A status of 0 means the account still counts toward the net, so the row offers
            // exclusion; any other value offers inclusion.
            if(ExpenseSQLiteHelper.getInstance(activity).getExcludePaymentStatus(accountNameString) == 0){
                excludePaymentImage.setImageResource(R.drawable.ic_thumb_down_white_24dp);
                excludePaymentText.setText(activity.getResources().getString(R.string.excludeFromNet));
                excludePaymentLayout.setBackgroundResource(R.drawable.black_button);
            }
            else {
                excludePaymentImage.setImageResource(R.drawable.ic_queue_white_24dp);
                excludePaymentText.setText(activity.getResources().getString(R.string.includeInNet));
                excludePaymentLayout.setBackgroundResource(R.drawable.black_button);
            }
            // The label is frozen when the menu opens; the handler matches it against both
            // resource strings, and if neither matches it makes no database call but still
            // dismisses the menu and refreshes.
            final String excludeLabel = excludePaymentText.getText().toString();
            excludePaymentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // v is the tapped card, not this row, so the excludeFromNet marker shown on
                    // the card itself is recoloured and toggled.
                    TextView excludeFromNetText = (TextView) v.findViewById(R.id.excludeFromNet);
                    excludeFromNetText.setTextColor(CustomTheme.getTextColor());
                    mwindow.dismiss();
                    if (excludeLabel.equalsIgnoreCase(activity.getResources().getString(R.string.excludeFromNet))) {
                        ExpenseSQLiteHelper.getInstance(activity).excludePaymentTypeFromNet(accountNameString);
                        excludeFromNetText.setVisibility(View.VISIBLE);
                    }
                    else if(excludeLabel.equalsIgnoreCase(activity.getResources().getString(R.string.includeInNet))) {
                        ExpenseSQLiteHelper.getInstance(activity).includePaymentTypeInNet(accountNameString);
                        excludeFromNetText.setVisibility(View.GONE);
                    }

                    // Only AccountsAndCardsEditActivity is refreshed here; any other activity
                    // keeps its current list until it resumes on its own.
                    if(activity instanceof AccountsAndCardsEditActivity){
                        ((AccountsAndCardsEditActivity)activity).onResume();
                    }

                }
            });
            // setPadding takes pixels, so each of the four rows gets 40 pixels of padding on every
            // side.
            int _5dp = 40;
            excludePaymentLayout.setPadding(_5dp,_5dp,_5dp,_5dp);
            deleteLayout.setPadding(_5dp,_5dp,_5dp,_5dp);
            favLayout.setPadding(_5dp,_5dp,_5dp,_5dp);
            editLayout.setPadding(_5dp,_5dp,_5dp,_5dp);

            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The menu closes first, so in the delete branch mwindow can then be pointed
                    // at the confirmation popup.
                    mwindow.dismiss();

                    // Compared case-insensitively with the resource strings, so the label set when
                    // the menu opened decides between deactivate, reactivate and the delete
                    // confirmation.
                    if(deleteText.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.deactivateAccount))){
                        ExpenseSQLiteHelper.getInstance(activity).deActivateAccount(accountNameString);
                        // Both the card and its accountParent child are recoloured, so the change
                        // is visible without reloading the list.
                        v.setBackgroundColor(CustomTheme.getDeactivatedBackgroundColor());
                        ((LinearLayout) v.findViewById(R.id.accountParent)).setBackgroundColor(CustomTheme.getDeactivatedBackgroundColor());
                    }
                    else if(deleteText.getText().toString().equalsIgnoreCase(activity.getResources().getString(R.string.reactivateAccount))){
                        ExpenseSQLiteHelper.getInstance(activity).reActivateAccount(accountNameString);
                        v.setBackgroundColor(CustomTheme.getBackgroundColor());
                        ((LinearLayout) v.findViewById(R.id.accountParent)).setBackgroundColor(CustomTheme.getBackgroundColor());
                    }
                    else{
                        // Reached only when the label was the delete text, that is, for an active
                        // account with no expenses.
                        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        View deleteCategoryPopup = layoutInflater.inflate(R.layout.delete_category, parentLayout, false);
                        ImageView deletePopupIcon = (ImageView) deleteCategoryPopup.findViewById(R.id.icon);

                        TextView categoryName = (TextView) deleteCategoryPopup.findViewById(R.id.newCategoryName);
                        TextView categoryType = (TextView) deleteCategoryPopup.findViewById(R.id.newCategoryType);

                        // The delete_category layout is reused: its name and type fields hold the
                        // account name and the confirmation prompt.
                        categoryType.setText(activity.getResources().getString(R.string.confirmCategoryDelete));
                        categoryName.setText(accountNameString);
                        deletePopupIcon.setImageDrawable(typeImage.getDrawable());
                        final TextView okButton = (TextView) deleteCategoryPopup.findViewById(R.id.saveButton);
                        TextView cancelButton = (TextView) deleteCategoryPopup.findViewById(R.id.cancelButton);


                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mwindow.dismiss();
                            }
                        });
                        // Deletes the account, confirms with a toast, closes the popup and
                        // refreshes; the activity must be an AccountsAndCardsEditActivity here or
                        // the cast throws ClassCastException.
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ExpenseSQLiteHelper.getInstance(activity).deletePaymentCategory(accountNameString);

                                Toast.makeText(activity, activity.getResources().getString(R.string.categoryDeleteSuccess), Toast.LENGTH_SHORT).show();
                                mwindow.dismiss();
                                ((AccountsAndCardsEditActivity)activity).onResume();
                            }
                        });

                        // mwindow now refers to the confirmation popup, which is what its cancel
                        // and OK handlers dismiss.
                        mwindow = QEMUtility.displayPopup((IIsRunning) activity, parentLayout, deleteCategoryPopup);
                    }


                }
            });

            // displayPopup shows the menu and returns the window, which the row handlers above
            // dismiss through mwindow; the cast requires the activity to implement IIsRunning.
            mwindow = QEMUtility.displayPopup((IIsRunning) activity, parentLayout, popupView);
        }

        /**
         * Builds and shows the edit popup for one account: name and initial amount fields, the
         * current amount, and a grid that switches between icon keys and background colours.
         */
        private void handleAccountEdit(final String accountNameString, final String iconString, final String backgroundString, final String amountValue) {
            // The stored initial balance is shown through Double.toString, so a balance of 100
            // appears as "100.0".
            double initialBalance = ExpenseSQLiteHelper.getInstance(this.activity).getStoredInitialAmountForAccount(accountNameString);

            LinearLayout linearLayout = ((LinearLayout) this.activity.findViewById(R.id.parentLinearLayout));
            linearLayout.setBackgroundColor(CustomTheme.getBackgroundForMainActivity());
            LayoutInflater layoutInflater = (LayoutInflater) this.activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            // Falls back to the decor view's content area when the activity does not return it
            // directly; the result is used only as the inflation parent for layout parameters.
            ViewGroup parentViewGroup = (ViewGroup) this.activity.findViewById(android.R.id.content);
            if (parentViewGroup == null) {
                parentViewGroup = (ViewGroup) this.activity.getWindow().getDecorView().findViewById(android.R.id.content);
            }
            View addCategoryView = layoutInflater.inflate(R.layout.edit_account, parentViewGroup, false);

            ((TextView) addCategoryView.findViewById(R.id.amount)).setText(amountValue);

            final EditText categoryNameEdit = (EditText) addCategoryView.findViewById(R.id.newCategoryName);
            categoryNameEdit.setText(accountNameString);
            final EditText initialAmount = (EditText) addCategoryView.findViewById(R.id.initialAmount);
            initialAmount.setText(Double.toString(initialBalance));
            final TextView saveButton = (TextView) addCategoryView.findViewById(R.id.saveButton);
            TextView cancelButton = (TextView) addCategoryView.findViewById(R.id.cancelButton);
            TextView allCategory = (TextView) addCategoryView.findViewById(R.id.allCategory);
            TextView favCategory = (TextView) addCategoryView.findViewById(R.id.favCategory);
            final ExpandableGridView expenseCategoryGridView = (ExpandableGridView) addCategoryView.findViewById(R.id.gridviewExpenseCategory);

            // The grid starts in icon mode, matching the default value of iconSelected.
            ExpenseCategoryIconsGridAdapter expenseCategoryIconsGridAdapter = new ExpenseCategoryIconsGridAdapter(this.activity, QEMUtility.getIconStringList());
            expenseCategoryGridView.setAdapter(expenseCategoryIconsGridAdapter);
            mwindow = new PopupWindow(addCategoryView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mwindow = null;
                }
            });

            // In icon mode the position indexes the icon key list: tapping position 3 takes the
            // fourth key K, shows the drawable mapped to K + "_white" and records K as the
            // selected icon.
            expenseCategoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (iconSelected) {
                        icon.setImageResource(QEMUtility.getCategoryImageMap().get(QEMUtility.getIconStringList().get(position) + "_white"));
                        selectedIconKey = QEMUtility.getIconStringList().get(position);
                    } else {
                        // In colour mode the same position indexes the parallel lists built by the
                        // colour tab, so the preview background and the recorded key always come
                        // from the same entry.
                        icon.setBackgroundResource(backgrounds.get(position));
                        selectedBackgroundKey = keys.get(position);
                    }
                }
            });

            // Switching back to icons installs a fresh adapter and flips the flag so that later
            // grid taps are read as icon choices.
            allCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    iconSelected = true;
                    expenseCategoryGridView.setAdapter(new ExpenseCategoryIconsGridAdapter(activity, QEMUtility.getIconStringList()));
                }
            });

            favCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lists are rebuilt on every tap from one pass over the map's key set,
                    // which keeps keys and backgrounds aligned index by index.
                    iconSelected = false;
                    Map<String, Integer> imageBackgroundMap = QEMUtility.getImageBackgroundMap();
                    keys = new ArrayList<>();
                    backgrounds = new ArrayList<>();
                    for (String key : imageBackgroundMap.keySet()) {
                        keys.add(key);
                        backgrounds.add(imageBackgroundMap.get(key));
                    }

                    ColorGridAdapter colorGridAdapter = new ColorGridAdapter(activity, backgrounds);
                    expenseCategoryGridView.setAdapter(colorGridAdapter);
                }
            });

            cancelButton.setBackgroundResource(R.drawable.black_button);
            saveButton.setBackgroundResource(R.drawable.black_button);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling resets the keys to the account's current ones.
                    selectedIconKey = iconString;
                    selectedBackgroundKey = backgroundString;
                    mwindow.dismiss();
                }
            });

            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks run in order: a blank or whitespace-only name shows a toast, a name
                    // containing an apostrophe shows the attention popup, and only otherwise is
                    // the amount parsed and the edit saved.
                    if (categoryNameEdit.getText().toString().trim().equals("")) {
                        Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.categoryEmpty), Toast.LENGTH_SHORT);
                        toast.show();
                    } else if (categoryNameEdit.getText().toString().contains("'")) {
                        // Names with an apostrophe are rejected with an attention popup
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                        // The soft keyboard is hidden first so it does not cover the centred
                        // attention popup.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        LayoutInflater layoutInflater1 = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                        ViewGroup parentViewGroup1 = (ViewGroup) activity.findViewById(android.R.id.content);
                        if (parentViewGroup1 == null) {
                            parentViewGroup1 = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
                        }
                        View attentionView = layoutInflater1.inflate(R.layout.attention_popup, parentViewGroup1, false);
                        TextView okButton = (TextView) attentionView.findViewById(R.id.saveButton);

                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mwindow2.dismiss();
                            }
                        });


                        mwindow2 = new PopupWindow(attentionView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        View parentLayout = activity.findViewById(R.id.parentLinearLayout);
                        mwindow2.setOutsideTouchable(true);
                        mwindow2.setBackgroundDrawable(new ColorDrawable());
                        // Touches outside the attention popup are consumed and close it; all other
                        // touches pass through normally.
                        mwindow2.setTouchInterceptor(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent motionEvent) {
                                if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                                    if (mwindow2 != null) {
                                        mwindow2.dismiss();
                                    }
                                    return true;
                                }
                                return false;
                            }
                        });

                        // The attention popup is shown only while the activity is running, not
                        // finishing, and its anchor is attached; any exception thrown while
                        // showing is swallowed, so the popup may simply not appear.
                        if (activity instanceof IIsRunning && ((IIsRunning) activity).ismIsRunning() && !activity.isFinishing()) {
                            try {
                                if (parentLayout.isAttachedToWindow()) {
                                    mwindow2.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                                    mwindow2.setFocusable(true);
                                    mwindow2.update();
                                }
                            } catch (Exception e) {

                            }

                        }
                    } else {
                        String initailAmount = initialAmount.getText().toString().trim();
                        // Decimal commas become points, so "12,5" parses as 12.5. Empty input
                        // saves 0.0, and other non-numeric text is not saved and the popup stays open.
                        initailAmount = initailAmount.replace(",", ".");
                        double initialAmountNumeric = 0.0;
                        if (!initailAmount.equals("")) {
                            try {
                                initialAmountNumeric = Double.parseDouble(initailAmount);
                            } catch (NumberFormatException e) {
                                return;
                            }
                        }
                        // The original name identifies the row to update, while the trimmed new
                        // name, the parsed amount and the currently selected keys are written to
                        // it.
                        ExpenseSQLiteHelper.getInstance(activity).updateEditedPaymentCategory(accountNameString, categoryNameEdit.getText().toString().trim(), initialAmountNumeric, selectedIconKey, selectedBackgroundKey);
                        Toast toast = Toast.makeText(activity, activity.getResources().getString(R.string.categorySaveSuccess), Toast.LENGTH_SHORT);
                        toast.show();
                        mwindow.dismiss();
                        // After a successful save both selected keys hold "ic_help", so a later
                        // edit from this listener keeps that value until a grid tap or cancel
                        // replaces it.
                        selectedIconKey = "ic_help";
                        selectedBackgroundKey = "ic_help";
                        ((AccountsAndCardsEditActivity)activity).onResume();
                    }
                }
            });

            // The icon field is assigned before the popup is shown, which grid taps need because
            // they update this view.
            icon = (ImageView) addCategoryView.findViewById(R.id.icon);
            icon.setPadding(15, 15, 15, 15);



            // Both lookups unbox the map value, so an icon key with no "_white" entry or an
            // unknown background key throws NullPointerException here.
            icon.setImageResource(QEMUtility.getCategoryImageMap().get(iconString + "_white"));
            icon.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(backgroundString));

            //popup
            mwindow = new PopupWindow(addCategoryView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The same anchor as the action menu; the popup is shown centred over it.
            View parentLayout = this.activity.findViewById(R.id.parentLinearLayout);
            mwindow.setOutsideTouchable(true);
            mwindow.setBackgroundDrawable(new ColorDrawable());
            // A touch outside the edit popup closes it and clears mwindow, so later null checks on
            // the field see no open popup.
            mwindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent motionEvent) {
                    if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        if (mwindow != null) {
                            mwindow.dismiss();
                            mwindow = null;
                        }
                        return true;
                    }
                    return false;
                }
            });
            // Every way of closing the edit popup resets the grid mode, so the next edit starts by
            // reading grid taps as icon choices.
            mwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    iconSelected = true;
                }
            });
            // Keeps the soft keyboard open while the popup is shown so the name and amount fields
            // can be typed into straight away.
            mwindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            // Shown only while the activity is running, not finishing, and the anchor is attached
            // to a window; otherwise the popup is built but never displayed.
            if (activity instanceof IIsRunning && ((IIsRunning) activity).ismIsRunning() && !activity.isFinishing()) {
                if (parentLayout.isAttachedToWindow()) {
                    mwindow.showAtLocation(parentLayout, Gravity.CENTER, 0, 0);
                    mwindow.setFocusable(true);
                    mwindow.update();
                }

            }
        }
    }
