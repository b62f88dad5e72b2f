/*
 * Reacts to the float-window switch. Switching it on starts FloatService and, when both the
 * float-view first-launch flag and the first-install flag are set, moves a target view to the
 * right edge near mid-height and shows a showcase around it; ShowcaseDismissListener handles the
 * showcase button. Switching it off posts a SettingChangedEvent of type 1 on the default EventBus
 * instead. The method always returns true, so the switch keeps its new value.
 */
package com.Evlavan.DroidMeter.activity;

import android.content.Intent;
import android.preference.Preference;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.service.FloatService;
import com.Evlavan.DroidMeter.ui.ShowcaseCircle;
import com.Evlavan.util.DisplayUtils;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.github.amlcurran.showcaseview.ShowcaseView;
import com.common.AppContext;

import org.greenrobot.eventbus.EventBus;

final class FloatServiceSwitchListener implements Preference.OnPreferenceChangeListener {

  private SettingsActivity.SettingsPreferenceFragment fragment;


  FloatServiceSwitchListener(SettingsActivity.SettingsPreferenceFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public final boolean onPreferenceChange(final Preference preference, Object o) {
    // The new value is unboxed from a Boolean, so a null or non-Boolean value would throw here.
    boolean newValue = (boolean) o;
    Intent intent = new Intent();
    intent.setClassName(fragment.getActivity().getPackageName(),
        FloatService.class.getName());

    if (newValue) {
      FloatService.startService(fragment.getActivity());

      // The showcase appears only when both flags are set at the moment the switch is turned on.
      if (Preferences.getInstance().isFloatViewFirstLaunch() && Preferences.getInstance()
          .isFirstInstall()) {
        int margin = DisplayUtils.dpToPx(16.0F);

        // Pins the showcase button to the bottom left of its parent with a 16dp margin on every
        // side.
        RelativeLayout.LayoutParams layoutParams =
            new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(margin, margin, margin, margin);

        View target = DisplayUtils.findView(fragment.getActivity(), R.id.showcase_target);

        float actionBarHeight;

        // Uses the support action bar for AppCompat activities and the platform action bar
        // otherwise; either getter returning null would throw.
        if (AppCompatActivity.class.isInstance(fragment.getActivity())) {
          actionBarHeight =
              ((AppCompatActivity) fragment.getActivity())
                  .getSupportActionBar()
                  .getHeight();
        } else {
          actionBarHeight = fragment.getActivity().getActionBar().getHeight();
        }

        // Lines the target's right edge up with the screen's right edge; for example, a 1080 px
        // wide screen and a 120 px target give x = 960.
        float targetLeft = fragment
            .getResources()
            .getDisplayMetrics()
            .widthPixels - target
            .getWidth();

        // heightPixels / 2 is integer division done before the subtractions; for example, 1920 px
        // tall, a 120 px target and a 168 px action bar give 960 - 120 - 168 = 672.
        float targetTop = fragment
            .getResources()
            .getDisplayMetrics()
            .heightPixels / 2 - target
            .getHeight() - actionBarHeight;

        // Shift the target up by the status bar height, if the system defines one.
        int statusBarResId =
            AppContext.get()
                .getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource does not exist, so the height falls back to 0
        // and no shift is applied; with a 72 px status bar the top in the example becomes 600.
        int statusBarHeight = statusBarResId > 0
            ? AppContext.get().getDimensionPixelSize(statusBarResId) : 0;
        targetTop -= statusBarHeight;

        target.setX(targetLeft);
        target.setY(targetTop);

        // The highlight circle has a fixed radius of 60dp, converted to pixels for the current
        // screen density.
        int radius = DisplayUtils.dpToPx(60.0F);

        ShowcaseCircle showcaseCircle = new ShowcaseCircle(
            fragment.getResources(),
            fragment.getActivity().getTheme(), radius);
        ShowcaseView.Builder builder = new ShowcaseView.Builder(fragment.getActivity());

        ShowcaseView showcaseView = builder
            .withHoloShowcase()
            .setStyle(R.style.MyShowcase)
            .setShowcaseDrawer(showcaseCircle)
            .setTarget(new ViewTarget(target))
            .setContentTitle(R.string.showcase_2_title)
            .setContentText(R.string.showcase_2_content)
            .build();

        showcaseView.setButtonPosition(layoutParams);

        // Replaces the button's default behavior so the click goes to ShowcaseDismissListener.
        showcaseView.overrideButtonClick(new ShowcaseDismissListener(
            FloatServiceSwitchListener.this,
            showcaseView));
        showcaseView.show();
      }
    } else {
      // Nothing is stopped directly here; turning off is only announced through the event.
      SettingChangedEvent event = new SettingChangedEvent();
      event.type = 1;
      EventBus.getDefault().post(event);
    }

    return true;
  }
}
