/*
 * Callbacks for drag offsets, fling velocities from a start point, and scale factors about a focus
 * point.
 */
package com.elnenix.infinitetz.photoview;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);
}
