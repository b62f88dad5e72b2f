/*
 * Shows the settings screen's ad container once an ad loads and hides it when loading fails; the
 * container is null-checked in both cases.
 */
package com.Evlavan.DroidMeter.activity;

import android.view.View;

import com.google.android.gms.ads.AdListener;

final class SettingsAdListener extends AdListener {

  private SettingsActivity settings;


  SettingsAdListener(SettingsActivity settings) {
    this.settings = settings;
  }

  @Override
  public final void onAdFailedToLoad(int errorCode) {
    if (settings.adContainer != null) {
      settings.adContainer.setVisibility(View.GONE);
    }
  }

  @Override
  public final void onAdLoaded() {
    if (settings.adContainer != null) {
      settings.adContainer.setVisibility(View.VISIBLE);
    }
    // Resumes the ad view after a load; unlike adContainer, adView is expected to be non-null
    // here.
    settings.adView.resume();
  }
}
