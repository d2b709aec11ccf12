/*
 * Fills a grid with colour swatches, one cell per entry of the backgrounds list, each drawn from
 * its background resource id with no icon. Cells are inflated from icon_cell or reused from
 * convertView, and a cell's position is its index in that list.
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

/**
 * Grid of category background colours: each cell shows one background drawable and no icon.
 * Positions match the caller's backgrounds list.
 */
class ColorGridAdapter extends BaseAdapter {
    /**
     * Per instance, obtained from the context passed to the constructor.
     */
    private LayoutInflater inflater = null;
    private List<Integer> backgrounds;

    public ColorGridAdapter(Context context, List<Integer> backgrounds) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.backgrounds = backgrounds;
    }

    @Override
    public int getCount() {
        return backgrounds.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed, so callers work from the click position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        if (convertView == null)
            view = inflater.inflate(R.layout.icon_cell, parent, false);
        else
            view = convertView;

        ImageView categoryImage = view.findViewById(R.id.categoryImage);
        // Clearing the drawable leaves only the background colour visible in the cell.
        categoryImage.setImageDrawable(null);
        categoryImage.setBackgroundResource(backgrounds.get(position));
        // The padding is in raw pixels, not dp, so the swatch's inset changes with screen density.
        categoryImage.setPadding(15, 15, 15, 15);
        return view;
    }
}
