/*
 * Adapter that fills a grid with icon cells named in iconList. Each cell shows the icon name plus
 * "_white" from the category image map, on the background that the background map holds for the
 * plain name. getItem returns null, so click handlers must use the position to index their own
 * copy of the list.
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

class EventsGridAdapter extends BaseAdapter {
    /**
     * Per instance, obtained from the context passed to the constructor.
     */
    private LayoutInflater inflater = null;
    private List<String> iconList;

    public EventsGridAdapter(Context context, List<String> iconList) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.iconList = iconList;
    }

    @Override
    public int getCount() {
        // The grid size follows the list given to the constructor, so later changes to that list
        // appear on the next layout.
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
        // A recycled cell is reused as is. Both image and background are set again on every call,
        // so nothing from an earlier position remains.
        if (convertView == null)
            view = inflater.inflate(R.layout.icon_cell, parent, false);
        else
            view = convertView;

        ImageView categoryImage = view.findViewById(R.id.categoryImage);
        categoryImage.setImageResource(QEMUtility.getCategoryImageMap().get(iconList.get(position) + "_white"));
        categoryImage.setBackgroundResource(QEMUtility.getImageBackgroundMap().get(iconList.get(position)));
        categoryImage.setPadding(15, 15, 15, 15);
        return view;
    }
}
