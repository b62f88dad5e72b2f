/*
 * Shows the color settings, inflated from an XML resource and stored in the "PREF" shared
 * preferences file. The restore-default entry opens a reset confirmation dialog, and any other
 * clicked color entry opens a color picker for that entry's key. ColorCallbackImpl, given to the
 * reset dialog, refreshes the four color rows once defaults are written, and each creation of the
 * fragment increments a stored show counter.
 */
package com.Evlavan.DroidMeter.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.ui.ColorPickerDialogFragment;
import com.Evlavan.DroidMeter.ui.ColorPreference;
import com.Evlavan.DroidMeter.ui.ColorRefreshListener;

public final class ColorSettingFragment extends PreferenceFragment
    implements Preference.OnPreferenceClickListener {

  /**
   * Built with this fragment, but it only reads the preference fields, which are assigned in
   * onCreate.
   */
  private ColorChangeListener colorCallback = new ColorCallbackImpl(this);
  ColorPreference backgroundPreference;
  ColorPreference indicatorPreference;
  ColorPreference uploadPreference;
  ColorPreference downloadPreference;
  private Preference restoreDefaultPreference;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The name must be set before addPreferencesFromResource so the inflated preferences read and
    // write "PREF", the same file ResetColorsListener writes defaults into.
    getPreferenceManager().setSharedPreferencesName("PREF");
    addPreferencesFromResource(R.xml.color_settings);

    // Each cast throws ClassCastException if the XML entry is not a ColorPreference, and a key
    // absent from the XML yields null, which makes the listener registration below throw.
    backgroundPreference =
        (ColorPreference) findPreference(getString(R.string.key_fw_background));
    indicatorPreference =
        (ColorPreference) findPreference(getString(R.string.key_fw_indicator));
    uploadPreference =
        (ColorPreference) findPreference(getString(R.string.key_fw_upload));
    downloadPreference =
        (ColorPreference) findPreference(getString(R.string.key_fw_download));
    restoreDefaultPreference =
        findPreference(getString(R.string.key_fw_restore_default));

    // One shared listener handles all five entries; onPreferenceClick tells them apart by identity
    // with restoreDefaultPreference.
    backgroundPreference.setOnPreferenceClickListener(this);
    indicatorPreference.setOnPreferenceClickListener(this);
    uploadPreference.setOnPreferenceClickListener(this);
    downloadPreference.setOnPreferenceClickListener(this);
    restoreDefaultPreference.setOnPreferenceClickListener(this);

    SharedPreferences preferences = getPreferenceManager().getSharedPreferences();
    // Reads the counter with a default of 0, so the first creation stores 1 and the next stores 2.
    int count = preferences.getInt(getString(R.string.key_appearance_show_count), 0);
    preferences.edit().putInt(getString(R.string.key_appearance_show_count), count + 1).apply();
  }

  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);

    // super.onCreateView may return null, in which case there is no list to adjust.
    if (view != null) {
      ListView listView = (ListView) view.findViewById(android.R.id.list);
      // Clears the list's built-in padding so rows span the full width of the container.
      listView.setPadding(0, 0, 0, 0);
    }

    return view;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    if (preference == restoreDefaultPreference) {
      ResetDefaultsDialogFragment dialogFragment = new ResetDefaultsDialogFragment();
      dialogFragment.confirmListener = colorCallback;
      // The host activity must be a ColorSettingActivity or this cast throws; ResetColorsListener
      // calls both this listener and confirmListener after writing the defaults.
      dialogFragment.cancelListener = ((ColorSettingActivity) getActivity()).colorCallback;
      dialogFragment.show(getFragmentManager(), ColorSettingActivity.TAG);

      return true;
    }

    // The picker gets the clicked key and title; the casts below require the preference to
    // implement ColorRefreshListener and the activity ui.ColorChangeListener.
    Bundle arguments = new Bundle();
    arguments.putString("EXTRA_KEY_NAME", preference.getKey());
    // A preference with no title would throw here, because toString is called on the result of
    // getTitle().
    arguments.putString("EXTRA_TITLE", preference.getTitle().toString());

    ColorPickerDialogFragment dialogFragment =
        ColorPickerDialogFragment.newInstance(arguments);
    dialogFragment.refreshListener = (ColorRefreshListener) preference;
    dialogFragment.colorChangeListener = (com.Evlavan.DroidMeter.ui.ColorChangeListener) getActivity();
    dialogFragment.show(getFragmentManager(), ColorSettingActivity.TAG);

    return true;
  }
}
