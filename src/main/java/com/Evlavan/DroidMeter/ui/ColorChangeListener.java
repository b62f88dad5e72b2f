/*
 * Callback that is told which preference key's color was just saved.
 */
package com.Evlavan.DroidMeter.ui;

public interface ColorChangeListener {
    void onColorChanged(String key);
}
