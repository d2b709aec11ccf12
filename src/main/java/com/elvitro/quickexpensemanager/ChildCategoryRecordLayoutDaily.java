/*
 * Builds one horizontal row view for a single Record. The row has a category icon, a weighted
 * middle column with the category name, description and either a paid switch or a picture marker,
 * and a right-hand column with the formatted amount above its time. The constructor flags choose
 * the variant: includeDate prepends the day and month name to the time, isBill swaps in the bill
 * layout whose switch writes the paid state through ExpenseSQLiteHelper, and mFlag sends icon
 * lookup to the payment categories. Each call to getChildRecordLayout builds a new view tree and
 * wires click listeners; an ordinary row opens an edit/delete popup, while a bill row opens
 * BillActivity. The popup, dismiss listener and selected row are held in fields so that the nested
 * listeners share them through the tap, delete-confirm and edit steps.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.elvitro.quickexpensemanager.util.AppCurrency;
import com.elvitro.quickexpensemanager.util.CustomNumberFormat;
import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IIsRunning;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanagerfree.R;

import java.text.NumberFormat;

/**
 * One instance describes one record, and getChildRecordLayout is expected to be called on it to
 * get the view. Because the popup fields below are per instance, taps on views built by the same
 * instance share one popup slot.
 */
public class ChildCategoryRecordLayoutDaily {

    /**
     * Set when a row tap shows the action popup, then reassigned when the delete confirmation
     * replaces it, so the save and cancel handlers dismiss whichever popup is current.
     */
    private PopupWindow popup;
    private Record record;
    private Activity activity;
    /**
     * When true, the time label also shows the record's date and month name; the short constructor
     * leaves it false.
     */
    private boolean includeDate;
    /**
     * Chooses the icon source: when true, both expense and income rows look up the icon in the
     * payment categories instead of the expense or income categories.
     */
    private boolean mFlag;
    /**
     * When true, record must be a BillRecord, because the switch code casts it to read and update
     * the paid state.
     */
    private boolean isBill = false;


    /**
     * Short form with includeDate and isBill both left false: a plain record row showing only the
     * time.
     */
    public ChildCategoryRecordLayoutDaily(Activity activity, Record record, boolean mFlag) {
        this.activity = activity;
        this.record = record;
        this.mFlag = mFlag;
    }

    /**
     * Adds the date-in-time option while keeping the non-bill layout.
     */
    public ChildCategoryRecordLayoutDaily(Activity activity, Record record, boolean mFlag, boolean includeDate) {
        this.activity = activity;
        this.record = record;
        this.mFlag = mFlag;
        this.includeDate = includeDate;
    }

    /**
     * Full form; passing isBill true selects the bill variant with the paid switch and the
     * BillActivity click target.
     */
    public ChildCategoryRecordLayoutDaily(Activity activity, Record record, boolean mFlag,boolean includeDate, boolean isBill) {
        this.activity = activity;
        this.record = record;
        this.mFlag = mFlag;
        this.includeDate = includeDate;
        this.isBill = isBill;
    }

    /**
     * Created on each row tap and reused for the delete-confirm popup, so the same listener sees
     * both dismissals and the activateResume call after a delete.
     */
    private PopupDismissListener popupDismissListener;

    /**
     * The tapped row, kept so nested listeners can anchor the delete popup to it and reset its
     * background on edit.
     */
    private View selectedView = null;


    /**
     * Builds the whole row from left to right: icon, info column, then amount and time column,
     * before attaching the click behaviour that matches isBill. The icon image is filled in only
     * later, once the record type is known in the amount section.
     */
    public LinearLayout getChildRecordLayout() {
        LinearLayout childRecordLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams childRecordLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        // The 2-pixel top margin leaves a thin gap between stacked rows, and the 10-pixel padding
        // keeps content off the row edges.
        childRecordLayoutParams.setMargins(0, 2, 0, 0);
        childRecordLayout.setLayoutParams(childRecordLayoutParams);
        childRecordLayout.setPadding(10, 10, 10, 10);
        childRecordLayout.setOrientation(LinearLayout.HORIZONTAL);
        childRecordLayout.setBackgroundColor(CustomTheme.getBackgroundColor());


        //Create imageview
        final ImageView imageView = new ImageView(activity);
        int padding_in_dp = 8;
        final float scale = activity.getResources().getDisplayMetrics().density;
        // Converts 8 dp to pixels and rounds to nearest: at density 1.33 this is 8 × 1.33 + 0.5 =
        // 11.14, giving 11 px instead of the 10 that plain truncation would give.
        int padding_in_px = (int) (padding_in_dp * scale + 0.5f);
        imageView.setPadding(padding_in_px,padding_in_px,padding_in_px,padding_in_px);
        // Weight 0 keeps the icon at its natural size, so only the info column below, with width 0
        // and weight 1, stretches into the leftover width.
        LinearLayout.LayoutParams imageViewLayoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,0.0F);
        imageViewLayoutParam.setMargins(0,0,20,0);
        imageViewLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(imageViewLayoutParam);

        childRecordLayout.addView(imageView);


        //Add Category information to layout
        LinearLayout.LayoutParams categoryInfoLayoutParams = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT,1.0F
        );
        // Width 0 with weight 1 lets this column take all the space that the icon and the amount
        // column do not use, which pushes the amount to the right edge.
        categoryInfoLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        LinearLayout categoryInformationLayout = new LinearLayout(activity);
        categoryInformationLayout.setLayoutParams(categoryInfoLayoutParams);
        categoryInformationLayout.setOrientation(LinearLayout.VERTICAL);
        categoryInformationLayout.setBackgroundColor(CustomTheme.getBackgroundColor());
        categoryInformationLayout.setPadding(0, 0, 15, 0);

        TextView categoryName = new TextView(activity);
        // The stored category "transfer" (matched in any case) is shown through a string resource,
        // and every other category name is shown as stored.
        if("transfer".equalsIgnoreCase(record.getCategory())){
            categoryName.setText(activity.getResources().getString(R.string.transfer));
        }
        else {
            categoryName.setText(record.getCategory());
        }
        categoryName.setTextSize(16);
        categoryName.setTextColor(CustomTheme.getTextColor());
        LinearLayout.LayoutParams categoryNameTextLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        categoryName.setLayoutParams(categoryNameTextLayoutParam);

        TextView description = new TextView(activity);

        // With a non-null getActualCategoryMFLAG the label is that value alone, or "value :
        // description" when a description exists; for example "Cash" and "Lunch" give "Cash :
        // Lunch".
        if (record.getActualCategoryMFLAG() != null) {
            if (record.getCategoryDescription() == null || record.getCategoryDescription().isEmpty()) {
                description.setText(record.getActualCategoryMFLAG());
            } else {
                description.setText(record.getActualCategoryMFLAG() + " : " + record.getCategoryDescription());
            }

        } else {
            // With no actual-category value and an empty or null description the label is hidden
            // (GONE), so it takes no vertical space. Whitespace-only text is not empty here and
            // stays visible.
            if (record.getCategoryDescription() == null || record.getCategoryDescription().isEmpty()) {
                description.setVisibility(View.GONE);
            } else {
                description.setText(record.getCategoryDescription());
                description.setVisibility(View.VISIBLE);
            }
        }
        description.setTextSize(12);
        description.setTextColor(Color.GRAY);
        description.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams descriptionLayoutParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        description.setLayoutParams(descriptionLayoutParam);


        categoryInformationLayout.addView(categoryName);
        // The bill branch adds the description only when its trimmed text is non-empty, even if an
        // actual-category value was set above, so a bill with a blank description shows just its
        // name and switch.
        if(isBill){
            if(record.getCategoryDescription() == null || record.getCategoryDescription().trim().isEmpty()){
                //do nothing
            }
            else {
                categoryInformationLayout.addView(description);
            }
            // The paid switch is only added on Lollipop and later; on older versions a bill row
            // shows no paid control.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The container is used only to resolve the inflated layout's parameters; inflate
                // is called with attachToRoot false, so the switch is not added to the activity's
                // content.
                ViewGroup container = activity.findViewById(android.R.id.content);
                // If the activity does not have a root view or is not currently displayed,
                // use the application's default parent view in the window's hierarchy.
                if (container == null) {
                    container = (ViewGroup) activity.getWindow().getDecorView()
                            .findViewById(android.R.id.content);
                }
                View switchLayout = layoutInflater.inflate(R.layout.switch_comp, container, false);

                final SwitchCompat switchCompat = switchLayout.findViewById(R.id.switchCompat);
                switchCompat.setTextColor(Color.GRAY);
                switchCompat.setTextSize(12);
                int colorSwitchChecked = Color.parseColor("#BB86FC");
                int colorSwitchUnchecked = Color.GRAY;

                // ColorStateList uses the first state set that matches. The negative attribute
                // matches whenever the view is not checked, so index 0 of each colour array is the
                // unchecked colour and index 1 the checked colour.
                final int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_checked}, // unchecked
                        new int[]{android.R.attr.state_checked}  // checked
                };

                final int[] thumbColors = new int[]{
                        colorSwitchUnchecked,
                        colorSwitchChecked
                };
                final int[] trackColors = new int[]{
                        Color.LTGRAY,
                        Color.parseColor("#cec1e7")
                };
                // The thumb and track drawables are wrapped first so that the tint lists applied
                // next act on the wrapped copies that the switch now holds.
                switchCompat.setThumbDrawable(DrawableCompat.wrap(switchCompat.getThumbDrawable()));
                switchCompat.setTrackDrawable(DrawableCompat.wrap(switchCompat.getTrackDrawable()));
                DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(states, thumbColors));
                DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(states, trackColors));




                // The initial checked state is set before the listener is attached, so loading a
                // paid bill does not trigger a database write.
                if(((BillRecord) record).isPaid()){
                    switchCompat.setChecked(true);
                }
                else {
                    switchCompat.setChecked(false);
                }

                // Each toggle stores 1 for paid or 0 for unpaid against the bill's id right away,
                // with no confirmation step.
                switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked){
                            ExpenseSQLiteHelper.getInstance(activity).updateBillIsPaid(((BillRecord) record).getId(),1);
                        }
                        else {
                            ExpenseSQLiteHelper.getInstance(activity).updateBillIsPaid(((BillRecord) record).getId(),0);
                        }
                    }
                });

                categoryInformationLayout.addView(switchLayout);
            }

        }
        else {

            categoryInformationLayout.addView(description);

            // A non-empty image list adds a small camera icon under the description as a marker
            // that pictures are attached.
            if ((record.getImages() != null && !record.getImages().isEmpty())) {
                ImageView imageViewCamera = new ImageView(activity);
                imageViewCamera.setImageResource(R.drawable.ic_image_camera);

                LinearLayout.LayoutParams imageViewCameraLayoutParam = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 0.0F);
                imageViewCameraLayoutParam.setMargins(0, 5, 0, 0);
                imageViewCameraLayoutParam.gravity = Gravity.BOTTOM;
                imageViewCamera.setLayoutParams(imageViewCameraLayoutParam);

                categoryInformationLayout.addView(imageViewCamera);
            }
        }


        childRecordLayout.addView(categoryInformationLayout);


        //Price info with add amount and time
        //Create new layout for amount,currency and time

        LinearLayout.LayoutParams priceAndTimeLayoutParam;
        // A bill row stretches the amount column to full row height and centres its contents with
        // setGravity below, because the switch can make the middle column taller. Other rows wrap
        // and centre the column itself in the row.
        if (isBill) {
            priceAndTimeLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 0.0F);
        } else {
            priceAndTimeLayoutParam = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 0.0F);
            priceAndTimeLayoutParam.gravity = Gravity.CENTER_VERTICAL;
        }


        LinearLayout priceAndTimeLayout = new LinearLayout(activity);
        priceAndTimeLayout.setLayoutParams(priceAndTimeLayoutParam);
        if (isBill) {
            priceAndTimeLayout.setGravity(Gravity.CENTER_VERTICAL);
        }
        priceAndTimeLayout.setOrientation(LinearLayout.VERTICAL);
        priceAndTimeLayout.setBackgroundColor(CustomTheme.getBackgroundColor());


        TextView time = new TextView(activity);
        // With includeDate the text is date, month name looked up by month number, then time,
        // separated by spaces; otherwise only the time is shown.
        if(includeDate){
            String dateTime = record.getDate() + " " + QEMUtility.getSequenceToMonthMapping(activity).get(record.getMonthNumber()) + " " + record.getTime();
            time.setText(dateTime);

        }
        else {
            time.setText(record.getTime());
        }

        time.setTextSize(12);

        time.setTextColor(Color.parseColor("#808080"));
        time.setPadding(5, 0, 5, 0);
        time.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams timeParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        time.setLayoutParams(timeParam);

        TextView amount = new TextView(activity);

        // A null amount leaves the label text empty, but it still gets its coloured background
        // below.
        if (record.getAmount() != null) {
            NumberFormat numberFormat = CustomNumberFormat.getNumberFormat();
            // The currency symbol is placed before the number. For example, if the symbol is "$"
            // and the format renders 1250.5 as "1,250.50", the label reads "$1,250.50".
            String formattedDecimal = AppCurrency.getCurrencySymbol() + numberFormat.format(record.getNumericAmount());
            amount.setText(formattedDecimal);
        }

        amount.setTextSize(16);
        amount.setGravity(Gravity.RIGHT);

        // Only the exact type "expense" gets the expense background; any other type, including
        // null-free values such as "income", takes the green income branch.
        if (record.getType().equals("expense")) {
            amount.setTextColor(Color.WHITE);
            amount.setBackgroundResource(R.drawable.rounded_rectangle);
            // The icon and background keys come from the database row for this category. The icon
            // resource is looked up with "_white" appended to the key, so an icon key "food"
            // resolves through "food_white".
            if (!mFlag) {
                IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getExpenseCategoryIconKey(record.getCategory());
                String icon = iconAndBackground.getIcon();
                String color = iconAndBackground.getBackground();
                imageView.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
                imageView.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(color));

            } else {
                IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getPaymentCategoryIconKey(record.getCategory());
                String icon = iconAndBackground.getIcon();
                String color = iconAndBackground.getBackground();
                imageView.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
                imageView.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(color));
            }
        } else {
            amount.setTextColor(Color.WHITE);
            amount.setBackgroundResource(R.drawable.rounded_rectangle_green);
            // Income rows choose icons the same way as expense rows: the income category table
            // when mFlag is false, the payment category table when it is true.
            if (!mFlag) {
                IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getIncomeCategoryIconKey(record.getCategory());
                String icon = iconAndBackground.getIcon();
                String color = iconAndBackground.getBackground();
                imageView.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
                imageView.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(color));
            } else {
                IconAndBackground iconAndBackground = ExpenseSQLiteHelper.getInstance(activity).getPaymentCategoryIconKey(record.getCategory());
                String icon = iconAndBackground.getIcon();
                String color = iconAndBackground.getBackground();
                imageView.setImageResource(QEMUtility.getCategoryImageMap().get(icon + "_white"));
                imageView.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(color));
            }
        }
        amount.setPadding(10, 10, 10, 10);
        LinearLayout.LayoutParams amountParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        amount.setLayoutParams(amountParam);

        // Right gravity on both labels keeps the amount and time aligned to the row's right edge.
        time.setGravity(Gravity.RIGHT);
        priceAndTimeLayout.addView(amount);
        priceAndTimeLayout.addView(time);


        childRecordLayout.addView(priceAndTimeLayout);


        // Ordinary rows get the highlight-and-popup behaviour, while bill rows get only navigation
        // to BillActivity.
        if (!isBill) {

            childRecordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped row is remembered so later handlers in this popup flow can anchor
                    // to it and reset its background.
                    selectedView = v;


                    selectedView.setBackgroundColor(CustomTheme.getHighlightedColor());


                    // The info and amount columns paint their own background colour, which would
                    // hide the row's highlight, so each of them is highlighted too. The ImageView
                    // is skipped so its category background stays visible.
                    if(selectedView instanceof LinearLayout) {
                        LinearLayout linearLayout = (LinearLayout) selectedView;
                        int linearLayoutChildCount = linearLayout.getChildCount();
                        for(int j = 0 ; j < linearLayoutChildCount ; j++){
                            View viewListener = linearLayout.getChildAt(j);
                            if(viewListener instanceof ImageView){
                                //do nothing
                            }
                            else {
                                viewListener.setBackgroundColor(CustomTheme.getHighlightedColor());
                            }

                        }
                    }


                    // As with the switch, the container only supplies layout parameters for
                    // inflation; the popup view is not attached to it.
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    ViewGroup container = activity.findViewById(android.R.id.content);
                    // If the activity does not have a root view or is not currently displayed,
                    // use the application's default parent view in the window's hierarchy.
                    if (container == null) {
                        container = (ViewGroup) activity.getWindow().getDecorView()
                                .findViewById(android.R.id.content);
                    }
                    View popupView = inflater.inflate(R.layout.category_details_popup, container, false);


                    LinearLayout delete = (LinearLayout) popupView.findViewById(R.id.deleteLayout);
                    LinearLayout edit = (LinearLayout) popupView.findViewById(R.id.editLayout);


                    // The popup is shown through QEMUtility only when the activity implements
                    // IIsRunning, anchored to the tapped row.
                    if (activity instanceof IIsRunning) {
                        popup = QEMUtility.displayPopup((IIsRunning) activity, v, popupView);
                    }

                    //Popup dismiss listener
                    popupDismissListener = new PopupDismissListener(activity, selectedView);
                    // The same listener is also attached to the delete popup later, so it handles
                    // the row state for both popups.
                    popup.setOnDismissListener(popupDismissListener);


                    // Delete replaces the action popup with a confirmation popup anchored to the
                    // same row instead of deleting at once.
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                            ViewGroup container = activity.findViewById(android.R.id.content);
                            // If the activity does not have a root view or is not currently displayed,
                            // use the application's default parent view in the window's hierarchy.
                            if (container == null) {
                                container = (ViewGroup) activity.getWindow().getDecorView()
                                        .findViewById(android.R.id.content);
                            }
                            View popupView = inflater.inflate(R.layout.delete_popup, container, false);

                            //Tell dismisslistner not to set the background color
                            popupDismissListener.doNotSetBackground();
                            // This dismissal runs the shared dismiss listener, which is why it is
                            // told beforehand not to change the background, keeping the row
                            // highlighted while the confirmation shows.
                            popup.dismiss();

                            if (activity instanceof IIsRunning) {
                                // Reassigning popup here makes the save and cancel handlers below
                                // dismiss the confirmation popup, not the action popup that was
                                // already closed.
                                popup = QEMUtility.displayPopup((IIsRunning) activity, selectedView, popupView);
                            }
                            popup.setOnDismissListener(popupDismissListener);

                            //Set the background color as well
                            popupDismissListener.setBackground();

                            // Save deletes by the main record id, not the record's own id, so the
                            // main record is the row removed.
                            TextView saveTextView = popupView.findViewById(R.id.saveButton);
                            saveTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ExpenseSQLiteHelper expenseSQLiteHelper = ExpenseSQLiteHelper.getInstance(activity);
                                    expenseSQLiteHelper.deleteRecord(record.getMainRecordId());

                                    // activateResume is called before dismiss so that the dismiss
                                    // listener already has this state when the popup closes after
                                    // a delete. Cancel skips this call.
                                    popupDismissListener.activateResume();

                                    popup.dismiss();
                                }
                            });

                            TextView cancelTextView = popupView.findViewById(R.id.cancelButton);
                            cancelTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // Cancel only closes the confirmation; the record is not
                                    // changed and the shared dismiss listener handles the row.
                                    popup.dismiss();

                                }
                            });
                        }
                    });


                    edit.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Edit resets only the row's own background here, then clears
                            // selectedView before the popup is dismissed.
                            selectedView.setBackgroundColor(CustomTheme.getBackgroundColor());
                            selectedView = null;
                            popup.dismiss();


                            // The editor is chosen by type like the colours above:
                            // AddExpenseActivity for "expense" and AddIncomeActivity otherwise.
                            // Both get ISEDIT true and the main record id under RECORDID.
                            if (record.getType().equals("expense")) {
                                Intent addExpenseActivity = new Intent(activity, AddExpenseActivity.class);
                                addExpenseActivity.putExtra("ISEDIT", true);
                                addExpenseActivity.putExtra("RECORDID", record.getMainRecordId());
                                activity.startActivity(addExpenseActivity);
                            } else {
                                Intent addIncomeActivity = new Intent(activity, AddIncomeActivity.class);
                                addIncomeActivity.putExtra("ISEDIT", true);
                                addIncomeActivity.putExtra("RECORDID", record.getMainRecordId());
                                activity.startActivity(addIncomeActivity);
                            }
                        }
                    });


                }
            });

        }
        else {
            // Tapping a bill row opens BillActivity with no extras, so the tapped bill is not
            // passed on.
            childRecordLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity,BillActivity.class);
                    activity.startActivity(intent);
                }
            });
        }


        return childRecordLayout;
    }
}
