package com.Evlavan.DroidMeter.activity;

import android.view.View;

import com.Evlavan.DroidMeter.prefs.Preferences;
import com.github.a.a.q;

/**
 * Button handler for the floating-window tour; the constructor's first argument is not kept.
 */
final class ShowcaseDismissListener implements View.OnClickListener {

  private q showcase;


  ShowcaseDismissListener(FloatServiceSwitchListener floatServiceSwitchListener,
      q showcase) {
    this.showcase = showcase;
  }

  @Override
  public final void onClick(View v) {
    // Disable Showcase View from being visible again.
    Preferences.getInstance().setFloatViewFirstLaunchDone(false);
    showcase.a();
  }
}
