/*
 * Plain TextView whose setContentTextView puts the given string in as its text, with no other
 * change to TextView behaviour.
 */
package com.drarotia.patrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The task description on the task screen.
 */
public class MyTextView extends TextView {

    public MyTextView(Context context) {
        super(context);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentTextView(String content) {
        setText(content);
    }
}
