/*
 * Handles the button of the float-view showcase built by FloatServiceSwitchListener. It updates
 * the float-view first-launch preference before hiding the showcase, and keeps only the showcase
 * view from its constructor arguments.
 */
package com.Evlavan.DroidMeter.activity;

import android.view.View;

import com.Evlavan.DroidMeter.data.Preferences;
import com.github.amlcurran.showcaseview.ShowcaseView;

final class ShowcaseDismissListener implements View.OnClickListener {

  private ShowcaseView showcase;


  ShowcaseDismissListener(FloatServiceSwitchListener floatServiceSwitchListener,
      ShowcaseView showcase) {
    this.showcase = showcase;
  }

  @Override
  public final void onClick(View v) {
    // Disable Showcase View from being visible again.
    Preferences.getInstance().setFloatViewFirstLaunchDone(false);
    showcase.hide();
  }
}
