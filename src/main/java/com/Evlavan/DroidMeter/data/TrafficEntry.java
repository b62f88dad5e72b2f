package com.Evlavan.DroidMeter.data;

/**
 * One app's traffic: speeds in bytes per second, and the uid's received and transmitted counters
 * of the previous sample once hasSample is set. Orders ascending by downloadSpeed; equal speeds
 * compare as 0, with no further tie-break.
 */
public final class TrafficEntry implements Comparable<Object> {

    public String label;
    public String packageName;
    public int uid;
    public long uploadSpeed;
    public long lastRxBytes;
    public long downloadSpeed;
    public boolean hasSample;
    public long lastTxBytes;

    @Override
    public final int compareTo(Object o) {
        return ((TrafficEntry) o).downloadSpeed == this.downloadSpeed ? 0
                : ((TrafficEntry) o).downloadSpeed > this.downloadSpeed ? -1 : 1;
    }
}
