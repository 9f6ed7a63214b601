/*
 * Caps the text at three lines and ends it with an ellipsis; every constructor calls init so views
 * inflated from XML and views built in code behave alike.
 */
package com.drarotia.patrol.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that ends its text with an ellipsis after a few lines.
 */
public class EllipsizedTextView extends TextView {

    private static final int MAX_LINES = 3;

    public EllipsizedTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after the superclass has read any XML attributes, so these two settings override a
     * maxLines or ellipsize given in a layout.
     */
    private void init() {
        setMaxLines(MAX_LINES);
        setEllipsize(TextUtils.TruncateAt.END);
    }
}
