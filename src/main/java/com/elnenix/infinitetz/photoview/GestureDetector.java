/*
 * Consumes touch events, reports whether a scale or drag is in progress, and notifies an
 * OnGestureListener.
 */
package com.elnenix.infinitetz.photoview;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
    
}
