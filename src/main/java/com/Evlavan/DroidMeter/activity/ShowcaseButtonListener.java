package com.Evlavan.DroidMeter.activity;

import android.view.View;

import com.Evlavan.DroidMeter.prefs.Preferences;
import com.github.a.a.q;

/**
 * Button handler for the settings tour; the constructor's first argument is not kept.
 */
final class ShowcaseButtonListener implements View.OnClickListener {

  private q showcase;


  ShowcaseButtonListener(ShowcaseOnPreDrawListener showcaseOnPreDrawListener,
      q showcase) {
    this.showcase = showcase;
  }

  @Override
  public final void onClick(View view) {
    showcase.a();
    // Disable Showcase View from being visible again.
    Preferences.getInstance().setAppFirstLaunchDone(false);
  }
}
