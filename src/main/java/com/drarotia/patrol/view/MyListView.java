/*
 * Either scrolls on its own or, by default, reports the full height of all rows so that a
 * scrolling parent does the scrolling.
 */
package com.drarotia.patrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, unless setCanScroll(true) is called, measures all its rows so it can sit
 * inside a ScrollView.
 */
public class MyListView extends ListView {

    private boolean canScroll;

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
        // A new measure pass is needed for the changed mode to take effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (canScroll) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // MeasureSpec keeps its mode in the top two bits, so Integer.MAX_VALUE >> 2 is the
            // largest size it can carry; an AT_MOST bound that large makes ListView measure every
            // row.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
        }
    }
}
