/*
 * A list adapter that draws one themed card per category name, with the text and card colours
 * taken from the current theme and an icon and background chosen for each row. Names and images
 * come from two lists matched by position. In payment mode the database's active-account check
 * picks between the stored background with the list image and the stored icon's white variant on
 * red. Otherwise the expense category's icon key is used, falling back to the income category's
 * key when the background comes back as "ic_unknown".
 */
package com.elvitro.quickexpensemanager;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;

class EditCategoryAdapter extends BaseAdapter {

    private Context context;
    /**
     * Row labels; its size is the row count, and each name is also the lookup key for the database
     * calls in getView.
     */
    private List<String> categoryList;
    /**
     * Matched to categoryList by index, so it must hold an entry for every row that reads it.
     */
    private List<Integer> imageList;
    private LayoutInflater inflater = null;
    /**
     * Read on every getView call, so it decides how every row that is drawn after it is set looks.
     */
    private boolean isPayment = false;


    public EditCategoryAdapter(Context context, List<String> categoryList, List<Integer> imgList) {
        this.context = context;
        this.categoryList = categoryList;
        this.imageList = imgList;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * A one-way switch with no way to clear it; call it before the list is drawn, or rows already
     * shown keep the expense/income style.
     */
    public void setPayment() {
        this.isPayment = true;
    }


    @Override
    public int getCount() {
        return categoryList.size();
    }


    @Override
    public Object getItem(int position) {
        // No item object is exposed; row data is read by position from the two lists.
        return null;
    }


    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }


    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // A recycled row is reused as is, so every field below is set again on each call to
        // overwrite the previous row's values.
        if (view == null) {
            view = inflater.inflate(R.layout.chose_expense_category_cell_mod, parent, false);
        }

        TextView categoryText = (TextView) view.findViewById(R.id.categoryName);
        categoryText.setTextColor(CustomTheme.getTextColor());
        CardView cv = (CardView) view.findViewById(R.id.parentCard);
        cv.setCardBackgroundColor(CustomTheme.getBackgroundColor());
        categoryText.setText(categoryList.get(position));

        //Set Image
        ImageView categoryImage = (ImageView) view.findViewById(R.id.categoryImage);

        if (isPayment) {
            // Active accounts keep their stored background and the image from the list at this
            // position.
            if (ExpenseSQLiteHelper.getInstance(context).isActiveAccount(categoryList.get(position))) {
                IconAndBackground paymentCategoryIconAndBackgrounds = ExpenseSQLiteHelper.getInstance(context).getPaymentCategoryIconKey(categoryList.get(position));
                categoryImage.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(paymentCategoryIconAndBackgrounds.getBackground()));
                categoryImage.setImageResource(imageList.get(position));
            } else {
                // Inactive accounts ignore the image list: the stored icon key gets "_white"
                // appended (key k looks up "k_white") and is shown on a plain red background.
                IconAndBackground paymentCategoryIconAndBackgrounds = ExpenseSQLiteHelper.getInstance(context).getPaymentCategoryIconKey(categoryList.get(position));
                categoryImage.setImageResource(QEMUtility.getCategoryImageMap().get(paymentCategoryIconAndBackgrounds.getIcon() + "_white"));
                categoryImage.setBackgroundColor(Color.RED);
            }
        } else {
            IconAndBackground expenseCategoryIconAndBackgrounds = ExpenseSQLiteHelper.getInstance(context).getExpenseCategoryIconKey(categoryList.get(position));
            // A background of "ic_unknown" is treated as "not an expense category", so the name is
            // looked up again as an income category.
            if (expenseCategoryIconAndBackgrounds.getBackground().equals("ic_unknown")) {
                expenseCategoryIconAndBackgrounds = ExpenseSQLiteHelper.getInstance(context).getIncomeCategoryIconKey(categoryList.get(position));
            }
            categoryImage.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(expenseCategoryIconAndBackgrounds.getBackground()));
            categoryImage.setImageResource(imageList.get(position));
        }

        return view;
    }
}
