package com.Evlavan.DroidMeter.event;

/**
 * Type 0 shows the monitor-mode window and type 1 hides it.
 */
public final class MonitorStateEvent {
    public int type;
}
