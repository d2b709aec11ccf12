/*
 * Adapter for a grid of icon cells named in iconList. Each cell shows the icon name plus "_white"
 * from the category image map. Unlike the events grid, no background is set here, so a cell keeps
 * the background its layout defines. getItem returns null, so callers must work from positions.
 */
package com.elvitro.quickexpensemanager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elvitro.quickexpensemanagerfree.R;

import java.util.List;

class ExpenseCategoryIconsGridAdapter extends BaseAdapter {
    /**
     * Per instance, obtained from the context passed to the constructor.
     */
    private LayoutInflater inflater = null;
    private List<String> iconList;

    public ExpenseCategoryIconsGridAdapter(Context context, List<String> iconList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.iconList = iconList;
    }

    @Override
    public int getCount() {
        return iconList.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        // A recycled cell is reused as is. The image and padding are set again every time, so each
        // position shows its own icon.
        if (convertView == null)
            view = inflater.inflate(R.layout.icon_cell, parent, false);
        else
            view = convertView;

        ImageView categoryImage = view.findViewById(R.id.categoryImage);
        categoryImage.setImageResource(QEMUtility.getCategoryImageMap().get(iconList.get(position) + "_white"));
        categoryImage.setPadding(15, 15, 15, 15);
        return view;
    }
}
