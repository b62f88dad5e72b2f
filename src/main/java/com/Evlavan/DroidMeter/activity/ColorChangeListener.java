/*
 * No-argument change callback; ColorSettingCallback uses it to reapply preview colors.
 */
package com.Evlavan.DroidMeter.activity;

public interface ColorChangeListener
{
    void onChanged();
}
