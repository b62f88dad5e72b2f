package com.Evlavan.DroidMeter.data;

/**
 * Orders ascending by totalBytes; equal totals compare as 0, with no further tie-break.
 */
public final class TrafficEntry implements Comparable<Object> {

    public String label;
    public String packageName;
    public int uid;
    public long rxBytes;
    public long txBytes;
    public long totalBytes;
    public boolean isSystemApp;
    public long baseline;

    @Override
    public final int compareTo(Object o) {
        return ((TrafficEntry) o).totalBytes == this.totalBytes ? 0
                : ((TrafficEntry) o).totalBytes > this.totalBytes ? -1 : 1;
    }
}
