/*
 * Sets a list preference's summary to the network type name that Preferences maps from the chosen
 * value's string form, and returns true so the new value is stored.
 */
package com.Evlavan.DroidMeter.activity;

import android.preference.ListPreference;
import android.preference.Preference;

import com.Evlavan.DroidMeter.data.Preferences;

final class ShowOnTypeSummaryListener implements Preference.OnPreferenceChangeListener {

  private ListPreference preference;


  ShowOnTypeSummaryListener(SettingsActivity.SettingsPreferenceFragment fragment,
      ListPreference preference) {
    this.preference = preference;
  }

  @Override
  public final boolean onPreferenceChange(Preference pref, Object o) {
    preference.setSummary(Preferences.getInstance().getNetworkTypeName(o.toString()));

    return true;
  }
}
