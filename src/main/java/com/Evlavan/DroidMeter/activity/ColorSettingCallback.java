/*
 * Adapts the no-argument change callback to ColorSettingActivity, reapplying every preview color
 * on each call.
 */
package com.Evlavan.DroidMeter.activity;

final class ColorSettingCallback implements ColorChangeListener
{
    private ColorSettingActivity activity;

    ColorSettingCallback(final ColorSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onChanged()
    {
        activity.refreshColors();
    }
}
