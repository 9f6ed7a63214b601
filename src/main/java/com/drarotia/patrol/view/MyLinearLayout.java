/*
 * Lets a screen block touches to the layout's children: once setShowIntercept(true) is called, the
 * layout claims every touch gesture itself.
 */
package com.drarotia.patrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * A LinearLayout that can keep touches away from its children (read-only screens).
 */
public class MyLinearLayout extends LinearLayout {

    private boolean showIntercept;

    public MyLinearLayout(Context context) {
        super(context);
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowIntercept(boolean showIntercept) {
        this.showIntercept = showIntercept;
    }

    /**
     * Returning true takes the gesture away from the children; with the flag false, normal
     * LinearLayout dispatch applies.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (showIntercept) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
