/*
 * Shows ColorSettingActivity's ad container when its ad loads and hides it when loading fails,
 * working only through the activity's package-private adContainer field.
 */
package com.Evlavan.DroidMeter.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class ColorSettingAdListener extends AdListener
{
    private ColorSettingActivity activity;

    ColorSettingAdListener(final ColorSettingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onAdFailedToLoad(int errorCode)
    {
        // The container is null when the layout has none.
        if (activity.adContainer != null)
        {
            activity.adContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onAdLoaded()
    {
        if (activity.adContainer != null)
        {
            activity.adContainer.setVisibility(View.VISIBLE);
        }
    }
}
