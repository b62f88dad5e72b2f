/*
 * Opens a seek-bar dialog for the display size setting when its preference is clicked. The title
 * string, the preference key the dialog edits and a default value of 1 are passed in the argument
 * bundle, and the dialog is shown on the settings fragment's manager under the settings activity
 * tag.
 */
package com.Evlavan.DroidMeter.activity;

import android.app.DialogFragment;
import android.os.Bundle;
import android.preference.Preference;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.ui.SeekBarDialogFragment;

final class DisplaySizeClickListener implements Preference.OnPreferenceClickListener {

  private SettingsActivity.SettingsPreferenceFragment fragment;


  DisplaySizeClickListener(SettingsActivity.SettingsPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    DialogFragment dialogFragment = new SeekBarDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString(SeekBarDialogFragment.titleKey, fragment.getString(R.string.show_display_size));
    bundle.putString(SeekBarDialogFragment.keyKey, fragment.getString(R.string.key_display_size));
    bundle.putInt(SeekBarDialogFragment.defaultKey,
        1);
    dialogFragment.setArguments(bundle);
    dialogFragment.show(fragment.getFragmentManager(), SettingsActivity.TAG);

    return true;
  }
}
