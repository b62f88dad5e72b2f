package com.Evlavan.DroidMeter.event;

/**
 * A touch on the floating window: action 1 shows or moves the stat overlay and action 2 hides it;
 * touchAction is the MotionEvent action (down, up or move); rawY is the touch's raw y.
 */
public final class TouchEvent {
    public int action;
    public int touchAction;
    public float rawY;
}
