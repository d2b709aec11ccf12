package com.elvitro.quickexpensemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * An icon button whose word is the next view in its row: the word shows and hides with the icon,
 * and a tap on the word is a tap on the icon.
 */
public class LabelledImageView extends ImageView {
    public LabelledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private View word() {
        ViewGroup row = (ViewGroup) getParent();
        return row == null ? null : row.getChildAt(row.indexOfChild(this) + 1);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        View word = word();
        word.setVisibility(getVisibility());
        word.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClick();
            }
        });
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        View word = word();
        if (word != null) {
            word.setVisibility(visibility);
        }
    }
}
