/*
 * Shows a showcase over the first checkbox in the settings list just before the list is drawn,
 * when the checkbox has been laid out and has a real width. It unregisters itself first so it
 * fires only once. The highlight circle is sized from the checkbox width, the button is placed at
 * the bottom left, and button clicks go to ShowcaseButtonListener.
 */
package com.Evlavan.DroidMeter.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.ui.ShowcaseCircle;
import com.Evlavan.util.DisplayUtils;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.MaterialShowcaseDrawer;
import com.github.amlcurran.showcaseview.ShowcaseView;

final class ShowcaseOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  private SettingsActivity.SettingsPreferenceFragment fragment;


  ShowcaseOnPreDrawListener(SettingsActivity.SettingsPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onPreDraw() {
    // Without this removal, every later frame would call onPreDraw again and build another
    // showcase.
    fragment.listView.getViewTreeObserver().removeOnPreDrawListener(this);

    // Place the showcase button at the bottom left with a 16dp margin.
    int margin = DisplayUtils.dpToPx(16.0F);

    RelativeLayout.LayoutParams layoutParams =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    layoutParams.setMargins(margin, margin, margin, margin);
    // findViewById returns the first checkbox in the list's view tree; if no row has one the
    // result is null and getWidth throws.
    View target = fragment.listView.findViewById(android.R.id.checkbox);
    // The width goes into the slot where FloatServiceSwitchListener passes its radius, so a 96 px
    // checkbox gives a 96 px circle.
    int checkboxWidth = target.getWidth();

    ShowcaseCircle showcaseCircle = new ShowcaseCircle(fragment.getResources(),
        fragment.getActivity().getTheme(),
        checkboxWidth);
    ShowcaseView.Builder builder = new ShowcaseView.Builder(
        fragment.getActivity());

    ShowcaseView showcaseView = builder
        .setShowcaseDrawer(new MaterialShowcaseDrawer(fragment.getActivity().getResources()))
        .withHoloShowcase()
        .setStyle(R.style.MyShowcase)
        .setShowcaseDrawer(showcaseCircle)
        .setTarget(new ViewTarget(target))
        .setContentTitle(R.string.showcase_1_title)
        .setContentText(R.string.showcase_1_content)
        .build();
    showcaseView.setButtonPosition(layoutParams);

    showcaseView.overrideButtonClick(new ShowcaseButtonListener(
        ShowcaseOnPreDrawListener.this,
        showcaseView));
    showcaseView.show();

    // Returning true lets the pending draw go ahead.
    return true;
  }
}
