package com.Evlavan.DroidMeter.event;

/**
 * A touch on the floating window: count 1 shows or moves the stat overlay and count 2 hides it;
 * state is 0 for down, 1 for up and 2 for move; average is the touch's raw y.
 */
public final class SpeedRecord {
    public int count;
    public int state;
    public float average;
}
