/*
 * Shows the chosen value as the list preference's summary, using the value's string form rather
 * than its entry label, and returns true so the new value is stored.
 */
package com.Evlavan.DroidMeter.activity;

import android.preference.ListPreference;
import android.preference.Preference;

final class ListSummaryListener implements Preference.OnPreferenceChangeListener {

  private ListPreference preference;


  ListSummaryListener(SettingsActivity.SettingsPreferenceFragment fragment,
      ListPreference preference) {
    this.preference = preference;
  }

  @Override
  public final boolean onPreferenceChange(Preference pref, Object o) {
    preference.setSummary(o.toString());

    return true;
  }
}
