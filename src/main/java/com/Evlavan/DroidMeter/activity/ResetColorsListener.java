/*
 * Runs when the reset dialog is confirmed. It writes the default background, indicator, upload and
 * download colors from resources into "PREF" under the same keys that ColorSettingFragment binds,
 * and then notifies the two listeners held by the dialog fragment.
 */
package com.Evlavan.DroidMeter.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;

import com.Evlavan.DroidMeter.R;

final class ResetColorsListener implements DialogInterface.OnClickListener {

  private ResetDefaultsDialogFragment fragment;


  ResetColorsListener(ResetDefaultsDialogFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Opens the same "PREF" file that ColorSettingFragment's preference manager was set to use.
    SharedPreferences.Editor preferencesEditor =
        fragment.getActivity().getSharedPreferences("PREF", Context.MODE_PRIVATE).edit();

    Resources resources = fragment.getActivity().getResources();

    preferencesEditor.putInt(fragment.getString(R.string.key_fw_background),
        resources.getColor(R.color.fw_default_background));
    preferencesEditor.putInt(fragment.getString(R.string.key_fw_indicator),
        ContextCompat.getColor(fragment.getActivity(), R.color.fw_default_indicator));
    preferencesEditor.putInt(fragment.getString(R.string.key_fw_upload),
        ContextCompat.getColor(fragment.getActivity(), R.color.fw_default_upload));
    preferencesEditor.putInt(fragment.getString(R.string.key_fw_download),
        ContextCompat.getColor(fragment.getActivity(), R.color.fw_default_download));
    preferencesEditor.apply();
    preferencesEditor.commit();

    // Both listeners are notified on this click, and either one is skipped when it is null.
    if (fragment.confirmListener != null) {
      fragment.confirmListener.onChanged();
    }


    if (fragment.cancelListener != null) {
      fragment.cancelListener.onChanged();
    }
  }
}
