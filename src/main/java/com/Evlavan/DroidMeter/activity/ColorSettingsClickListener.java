/*
 * Opens the color settings screen when its preference is clicked. It builds an explicit intent
 * naming ColorSettingActivity inside the app's own package and starts it through the settings
 * fragment, returning true to mark the click as handled.
 */
package com.Evlavan.DroidMeter.activity;

import android.content.Intent;
import android.preference.Preference;

final class ColorSettingsClickListener implements Preference.OnPreferenceClickListener {

  private SettingsActivity.SettingsPreferenceFragment fragment;


  ColorSettingsClickListener(SettingsActivity.SettingsPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    Intent intent = new Intent();
    intent.setClassName(fragment.getActivity().getPackageName(),
        ColorSettingActivity.class.getName());
    fragment.startActivity(intent);

    return true;
  }
}
