package com.Evlavan.DroidMeter.event;

import com.Evlavan.DroidMeter.data.TrafficEntry;

import java.util.TreeMap;

/**
 * One sample of the poller: speeds in bytes per second, the network's icon glyph (networkType)
 * and name (detail), and the per-app rates keyed by uid when they were measured.
 */
public final class TrafficEvent {
    public boolean connected;
    public String detail;
    public String networkType;
    public TreeMap<String, TrafficEntry> appTraffic;
    public float uploadSpeed;
    public float downloadSpeed;

    /**
     * The connection's name as shown to the user, such as "WIFI" or "LTE"; empty when unknown.
     */
    public static String getSummary(TrafficEvent event) {
        return event.detail == null ? "" : event.detail;
    }
}
