/*
 * Contract for a component that takes MotionEvents, reports whether a scale is in progress and
 * forwards gestures to one registered listener.
 */
package com.drarotia.patrol.view.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

}
