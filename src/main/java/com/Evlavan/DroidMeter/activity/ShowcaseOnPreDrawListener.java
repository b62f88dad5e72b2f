package com.Evlavan.DroidMeter.activity;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.ui.ShowcaseCircle;
import com.Evlavan.util.DisplayUtils;
import com.github.a.a.a.c;
import com.github.a.a.h;
import com.github.a.a.q;
import com.github.a.a.v;

/**
 * Shows the first settings tour around the list's checkbox once the list is about to draw, so its
 * views have sizes.
 */
final class ShowcaseOnPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  private SettingsActivity.SettingsPreferenceFragment fragment;


  ShowcaseOnPreDrawListener(SettingsActivity.SettingsPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onPreDraw() {
    // Removed first so the tour is built only once; otherwise every later draw would add another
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
    // Assumes a row holding android.R.id.checkbox is present; the circle's radius is that
    // checkbox's width.
    View target = fragment.listView.findViewById(android.R.id.checkbox);
    int checkboxWidth = target.getWidth();

    ShowcaseCircle showcaseCircle = new ShowcaseCircle(fragment.getResources(),
        fragment.getActivity().getTheme(),
        checkboxWidth);
    v builder = new v(
        fragment.getActivity());

    q showcaseView = builder
        .a(new h(builder.a_3.getResources()))
        .b()
        .c(R.style.MyShowcase)
        .a(showcaseCircle)
        .a(new c(target))
        .a(R.string.showcase_1_title)
        .b(R.string.showcase_1_content)
        .a();
    showcaseView.setButtonPosition(layoutParams);

    showcaseView.a(new ShowcaseButtonListener(
        ShowcaseOnPreDrawListener.this,
        showcaseView));
    showcaseView.b();

    // Returning true lets this frame draw.
    return true;
  }
}
