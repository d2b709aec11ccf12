/*
 * Adapter for a category picker. The constructor sorts the map's category names and builds three
 * index-aligned lists: names, white icon ids and background ids. getView binds one row from those
 * lists. A click copies the name and icon into the host window's choseCategory views, closes the
 * popup and, on the analytics screen, redraws the analytics display.
 */
package com.elvitro.quickexpensemanager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvitro.quickexpensemanager.util.CustomTheme;
import com.elvitro.quickexpensemanager.util.IconAndBackground;
import com.elvitro.quickexpensemanagerfree.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

class ExpenseCategoryAdapter extends BaseAdapter {
    /**
     * Per instance, obtained from the context passed to the constructor.
     */
    private LayoutInflater inflater=null;
    /**
     * categoryList, imageList and backgroundList always share the same order and length. Position
     * i in one matches position i in the others.
     */
    private List<String> categoryList;
    private List<Integer> imageList, backgroundList;
    private Map<String, IconAndBackground> categoryImageNameMap;
    private Context context;
    /**
     * The picker popup to close after a choice. It may be null, in which case only the views are
     * updated.
     */
    private PopupWindow popup;

    public ExpenseCategoryAdapter(Context context, Map<String, IconAndBackground> categoryImageNameMap, PopupWindow popup) {
        this.context = context;
        this.popup = popup;
        categoryList = new ArrayList<>();
        imageList = new ArrayList<>();
        backgroundList = new ArrayList<>();
        this.categoryImageNameMap = categoryImageNameMap;

        // A TreeSet gives natural String order, which is case-sensitive, so "Zoo" sorts before
        // "apple".
        Set<String> categorySortedSet = new TreeSet<>();
        for (String category : categoryImageNameMap.keySet())
            categorySortedSet.add(category);

        for (String category : categorySortedSet) {
            categoryList.add(category);
            IconAndBackground value = categoryImageNameMap.get(category);
            // Icon keys get "_white" appended and background keys are used as stored. An entry
            // missing from either map stores null and fails later in getView.
            imageList.add(QEMUtility.getCategoryImageMap().get(value.getIcon() + "_white"));
            backgroundList.add(QEMUtility.getImageBackgroundMap().get(value.getBackground()));
        }
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null)
            view = inflater.inflate(R.layout.chose_expense_category_cell, parent, false);
        else
            view = convertView;

        TextView categoryName = view.findViewById(R.id.categoryName);
        categoryName.setText(categoryList.get(position));
        categoryName.setTextColor(CustomTheme.getChooseCategoryTextColor());

        ImageView categoryImage = view.findViewById(R.id.categoryImage);
        categoryImage.setImageResource(imageList.get(position));
        categoryImage.setBackgroundResource(backgroundList.get(position));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks up the target views from the window root, so the host layout must contain
                // choseCategory and choseCategoryImage. The cast requires the context to be an
                // Activity.
                View view2 = ((Activity)context).getWindow().getDecorView().getRootView();
                TextView choseCategoryTextView = (TextView) view2.findViewById(R.id.choseCategory);
                ImageView choseCategoryImageView = (ImageView) view2.findViewById(R.id.choseCategoryImage);
                // The name is read back from the clicked cell's text and used again as the map key
                // for its icon.
                String categoryValue = ((TextView) view.findViewById(R.id.categoryName)).getText().toString();
                choseCategoryTextView.setText(categoryValue);
                choseCategoryImageView.setImageResource(QEMUtility.getCategoryImageMap().get(categoryImageNameMap.get(categoryValue).getIcon() + "_white"));
                if (popup != null)
                    popup.dismiss();
                // Only AnalyticsActivity gets a redraw. Other hosts just get the updated label and
                // icon.
                if(context instanceof AnalyticsActivity)
                    ((AnalyticsActivity)context).getAnalyticsDisplay().display();
            }
        });
        return view;
    }
}
