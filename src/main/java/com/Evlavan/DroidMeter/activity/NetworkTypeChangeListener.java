/*
 * Sets a list preference's summary to the network type name found at the chosen index of the
 * display_network_type string array, and returns true so the change is stored.
 */
package com.Evlavan.DroidMeter.activity;

import android.preference.ListPreference;
import android.preference.Preference;

import com.Evlavan.DroidMeter.R;

final class NetworkTypeChangeListener implements Preference.OnPreferenceChangeListener {

  private SettingsActivity.SettingsPreferenceFragment fragment;
  private ListPreference preference;


  NetworkTypeChangeListener(SettingsActivity.SettingsPreferenceFragment fragment,
      ListPreference preference) {
    this.fragment = fragment;
    this.preference = preference;
  }

  @Override
  public final boolean onPreferenceChange(Preference pref, Object o) {
    // The value must be a decimal integer string, or parsing throws NumberFormatException; for
    // example, "2" selects typeArrays[2], and an index beyond the array throws.
    int index = Integer.valueOf(o.toString());
    String[] typeArrays = fragment.getResources().getStringArray(R.array.display_network_type);
    preference.setSummary(typeArrays[index]);

    return true;
  }
}
