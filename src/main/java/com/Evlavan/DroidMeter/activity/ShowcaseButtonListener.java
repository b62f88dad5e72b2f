/*
 * Handles the button of the settings-list showcase built by ShowcaseOnPreDrawListener. It hides
 * the showcase and then updates the app first-launch preference; of its constructor arguments,
 * only the showcase view is kept.
 */
package com.Evlavan.DroidMeter.activity;

import android.view.View;

import com.Evlavan.DroidMeter.data.Preferences;
import com.github.amlcurran.showcaseview.ShowcaseView;

final class ShowcaseButtonListener implements View.OnClickListener {

  private ShowcaseView showcase;


  ShowcaseButtonListener(ShowcaseOnPreDrawListener showcaseOnPreDrawListener,
      ShowcaseView showcase) {
    this.showcase = showcase;
  }

  @Override
  public final void onClick(View view) {
    showcase.hide();
    // Disable Showcase View from being visible again.
    Preferences.getInstance().setAppFirstLaunchDone(false);
  }
}
