/*
 * Opens a seek-bar dialog when its preference is clicked. The dialog gets its title, the
 * preference key it edits and a default value through its argument bundle, and is shown on the
 * settings fragment's manager under the settings activity tag.
 */
package com.Evlavan.DroidMeter.activity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.Preference;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.ui.SeekBarDialogFragment;

final class AppCountClickListener implements Preference.OnPreferenceClickListener {

  private SettingsActivity.SettingsPreferenceFragment fragment;


  AppCountClickListener(SettingsActivity.SettingsPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    DialogFragment dialogFragment = new SeekBarDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString(SeekBarDialogFragment.titleKey, fragment.getString(R.string.monitor_mode_display_app_count));
    bundle.putString(SeekBarDialogFragment.keyKey, fragment.getString(R.string.key_monitor_mode_display_app_count));
    // The dialog receives 5 under defaultKey; DisplaySizeClickListener uses the same pattern with
    // its own key and a default of 1.
    bundle.putInt(SeekBarDialogFragment.defaultKey,
        5);
    dialogFragment.setArguments(bundle);
    dialogFragment.show(fragment.getFragmentManager(), SettingsActivity.TAG);

    // Returning true tells the preference framework that the click was handled.
    return true;
  }
}
