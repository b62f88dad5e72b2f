package com.Evlavan.DroidMeter.ui;

/**
 * Implemented by views that redraw from stored colors after the picker saves.
 */
public interface ColorRefreshListener {
    void refresh();
}
