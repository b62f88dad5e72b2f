/*
 * Listens to every shared-preference change and acts only on the unit-type key, calling
 * Preferences.getUnitType(true); changes to any other key are ignored.
 */
package com.Evlavan.DroidMeter.activity;

import android.content.SharedPreferences;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.Preferences;

final class UnitTypeChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

  private SettingsActivity.SettingsPreferenceFragment fragment;

  UnitTypeChangeListener(SettingsActivity.SettingsPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // equals is called on the resource string, so a null key simply fails the match instead of
    // throwing.
    if (fragment.getString(R.string.key_show_unit_type).equals(key)) {
      Preferences.getInstance().getUnitType(true);
    }
  }
}
