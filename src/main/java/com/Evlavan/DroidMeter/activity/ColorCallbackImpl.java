/*
 * Reports a color change by calling refresh on each of the fragment's four color preferences;
 * those package-private fields are null until ColorSettingFragment.onCreate assigns them, so this
 * must not run earlier.
 */
package com.Evlavan.DroidMeter.activity;

final class ColorCallbackImpl implements ColorChangeListener {

  private ColorSettingFragment fragment;


  ColorCallbackImpl(ColorSettingFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final void onChanged() {
    fragment.backgroundPreference.refresh();
    fragment.indicatorPreference.refresh();
    fragment.uploadPreference.refresh();
    fragment.downloadPreference.refresh();
  }
}
