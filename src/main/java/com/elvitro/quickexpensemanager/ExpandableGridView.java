/*
 * GridView that claims every touch it receives, so an enclosing scrolling parent does not take
 * over a gesture that starts on the grid.
 */
package com.elvitro.quickexpensemanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class ExpandableGridView extends GridView {
    public ExpandableGridView(Context context) {
        super(context);
    }

    public ExpandableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // This runs before each event is handled, so ancestors are told on every move, not only on
        // the first touch.
        requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(ev);
    }
}
