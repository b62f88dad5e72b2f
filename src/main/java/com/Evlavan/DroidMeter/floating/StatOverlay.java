/*
 * Owns a floating network-speed panel. The constructor builds the views, styles the chart, fills
 * it with 100 zero points and then subscribes to the EventBus. TouchEvent attaches the panel at
 * the top or bottom of the screen and slides it in, or detaches it. Each TrafficEvent adds a chart
 * point and, while the panel is attached and connected, posts a StatUpdateTask that rewrites the
 * text, scrolls the chart and drives the top-app hint. The package-private fields are shared state
 * that StatUpdateTask and AppHintAnimationListener read and write.
 */
package com.Evlavan.DroidMeter.floating;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.DisplayUnit;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.data.TrafficEntry;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.event.TouchEvent;
import com.Evlavan.DroidMeter.event.TrafficEvent;
import com.Evlavan.DroidMeter.ui.IconFontSpan;
import com.Evlavan.util.DisplayUtils;
import com.common.AppContext;
import com.common.util.prefs.PrefsStore;
import com.text.span.SpanBuilder;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Floating speed overlay attached through WindowManager: live download and upload text plus a
 * rolling line chart. It registers on the EventBus when constructed. Traffic is taken on the main
 * thread, where the chart draws, and text and chart refreshes are posted to the main looper.
 */
public class StatOverlay {
	private static final String TAG = StatOverlay.class.getSimpleName();
	final Context context;

	/**
	 * Created on the first action-1 touch and reused after that; while it is null,
	 * updateAdPlacement does nothing.
	 */
	private WindowManager.LayoutParams layoutParams;
	private View statViewWrapper;
	private View rootView;
	private WindowManager windowManager;
	private AdView adView;
	private LinearLayout adContainer;
	LineChart chart;
	final String packageName;
	private Handler handler;
	TextView networkTypeText;
	TextView downloadText;
	TextView uploadText;
	private View hintDivider;
	private TextView hintText;
	/**
	 * Reused builders. The download and upload builders are cut back to their first character, the
	 * arrow icon, before each new value is appended.
	 */
	SpanBuilder networkTypeBuilder;
	SpanBuilder downloadBuilder;
	SpanBuilder uploadBuilder;
	private LineData lineData;
	private LineDataSet downloadDataSet;
	private LineDataSet uploadDataSet;
	private YAxisValueFormatter valueFormatter = new AxisValueFormatter();
	TextView appIconsText;
	/**
	 * App currently shown in the hint. AppHintAnimationListener sets it and StatUpdateTask clears
	 * it when the hint fades out.
	 */
	TrafficEntry topApp;
	/**
	 * Previous event, set at the end of each StatUpdateTask; the network-type line is only
	 * rewritten once this exists, so the first update skips it.
	 */
	TrafficEvent lastStat;

	public StatOverlay(Context context) {
		this.context = context;
		packageName = this.context.getPackageName();
		handler = new Handler(Looper.getMainLooper());
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		rootView = View.inflate(this.context, R.layout.float_stat_view, null);
		statViewWrapper = DisplayUtils.findView(rootView, R.id.stat_view_wrapper);
		hintText = DisplayUtils.findView(rootView, R.id.stat_view_hint);
		hintText.setText(AppContext.get().getString(R.string.stat_view_hint, AppContext.get().getString(R.string.app_name), AppContext.get().getString(R.string.app_name)));
		hintDivider = DisplayUtils.findView(rootView, R.id.stat_view_hint_divider);

		chart = DisplayUtils.findView(rootView, R.id.stat_chart);
		chart.setDescription("");
		chart.setNoDataText("");
		chart.setNoDataTextDescription("");
		chart.setTouchEnabled(false);
		chart.setDragEnabled(false);
		chart.setAutoScaleMinMaxEnabled(true);
		chart.setGridBackgroundColor(Color.TRANSPARENT);

		networkTypeText = DisplayUtils.findView(rootView, R.id.stat_view_network_type);
		networkTypeText.setTextColor(Preferences.getInstance().getFwColor(0));
		downloadText = DisplayUtils.findView(rootView, R.id.stat_chart_download_value);
		uploadText = DisplayUtils.findView(rootView, R.id.stat_chart_upload_value);
		appIconsText = DisplayUtils.findView(rootView, R.id.stat_app_icons);
		// The per-app hint is hidden above Android 5.1, and StatUpdateTask only drives it up to
		// 5.1.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			appIconsText.setVisibility(View.GONE);
		}

		networkTypeBuilder = new SpanBuilder();
		downloadBuilder = new SpanBuilder(AppContext.get().getString(R.string.ic_arrow_down_1), new IconFontSpan());
		uploadBuilder = new SpanBuilder(AppContext.get().getString(R.string.ic_arrow_up_1), new IconFontSpan());
		// Measures the arrow plus "00000" plus the MB unit and rounds to the nearest pixel, so
		// both value fields keep one width as speeds change.
		int textWidth = (int) (downloadText.getPaint().measureText(downloadBuilder.appendText("00000").appendText(DisplayUnit.MBytes.toString()).toString()) + 0.5f);
		// Removes the sample text again, leaving only the arrow character for later updates.
		if (downloadBuilder.length() > 1)
			downloadBuilder.delete(1, downloadBuilder.length());
		downloadText.setMinimumWidth(textWidth);
		uploadText.setMinimumWidth(textWidth);

		Typeface roboto = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
		YAxis leftAxis = chart.getAxisLeft();
		leftAxis.setEnabled(true);
		leftAxis.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.stat_fw_text));
		leftAxis.setTypeface(roboto);
		leftAxis.setValueFormatter(valueFormatter);
		// With a zero minimum, both axes start at zero even when every point is small.
		leftAxis.setAxisMinValue(0f);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(true);
		rightAxis.setTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.stat_fw_text));
		rightAxis.setTypeface(roboto);
		rightAxis.setValueFormatter(valueFormatter);
		rightAxis.setAxisMinValue(0f);

		chart.getXAxis().setEnabled(false);

		Legend l = chart.getLegend();
		l.setEnabled(false);
		l.setTypeface(roboto);

		lineData = new LineData();
		lineData.setValueTypeface(roboto);
		downloadDataSet = new LineDataSet(null, AppContext.get().getString(R.string.stat_data_download));
		downloadDataSet.setColor(Preferences.getInstance().getFwColor(2));
		downloadDataSet.setDrawCubic(false);
		downloadDataSet.setDrawCircles(false);
		downloadDataSet.setDrawValues(false);
		downloadDataSet.setLineWidth(0.4f);
		downloadDataSet.setDrawFilled(true);
		downloadDataSet.setFillAlpha(100);
		downloadDataSet.setFillColor(Preferences.getInstance().getFwColor(2));
		downloadDataSet.setValueTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.stat_fw_text));
		lineData.addDataSet(downloadDataSet);
		uploadDataSet = new LineDataSet(null, AppContext.get().getString(R.string.stat_data_upload));
		uploadDataSet.setColor(Preferences.getInstance().getFwColor(1));
		uploadDataSet.setDrawCubic(true);
		uploadDataSet.setDrawCircles(false);
		uploadDataSet.setDrawValues(false);
		uploadDataSet.setLineWidth(0.4f);
		uploadDataSet.setDrawFilled(true);
		uploadDataSet.setFillAlpha(100);
		uploadDataSet.setFillColor(Preferences.getInstance().getFwColor(1));
		uploadDataSet.setValueTextColor(ContextCompat.getColor(AppContext.getContext(), R.color.stat_fw_text));
		lineData.addDataSet(uploadDataSet);
		downloadText.setTextColor(Preferences.getInstance().getFwColor(2));
		uploadText.setTextColor(Preferences.getInstance().getFwColor(1));
		chart.setData(lineData);
		// prefill the chart with an empty history
		for (int i = 0; i < 100; i++) {
			// Needs lineData and both data sets set above. The 100 points match the visible range
			// set in StatUpdateTask, so the line spans the full width from the start.
			addStatPoint(0, 0);
		}

		adView = new AdView(this.context);
		adView.setAdUnitId(AppContext.get().getString(R.string.setting_banner_ad_id));
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdListener(null);
		// The ad is not placed here; updateAdPlacement puts it into this container once a gravity
		// is known.
		adContainer = DisplayUtils.findView(rootView, R.id.container);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Weight 0 keeps the banner at its own wrapped height inside the linear container.
		params.weight = 0;
		adView.setLayoutParams(params);

		// Registered last, so no handler runs before the views, data sets and ad exist.
		EventBus.getDefault().register(this);
	}

	/**
	 * Adds one x position with an empty label and uses the download count as the shared index.
	 * Upload values are added only while uploads are shown, so the upload set can have fewer
	 * entries, with gaps in its indexes.
	 */
	private void addStatPoint(float download, float upload) {
		if (lineData != null) {
			int index = downloadDataSet.getEntryCount();
			lineData.addXValue("");
			downloadDataSet.addEntry(new Entry(download, index));
			if (Preferences.getInstance().isShowUpload())
				uploadDataSet.addEntry(new Entry(upload, index));
		}
	}

	/**
	 * Moves the ad to the first slot of the container when the panel is at the top and to the last
	 * slot when it is at the bottom. It is removed first so it is never added twice, and left out
	 * when ads are off. Any other gravity leaves it where it is.
	 */
	private void updateAdPlacement() {
		if (layoutParams == null)
			return;
		if (layoutParams.gravity == Gravity.TOP) {
			if (adView != null && adView.getParent() != null)
				adContainer.removeView(adView);
			if (Preferences.getInstance().shouldShowAd()) {
				adContainer.addView(adView, 0);
			}
		} else if (layoutParams.gravity == Gravity.BOTTOM) {
			if (adView != null && adView.getParent() != null)
				adContainer.removeView(adView);
			if (Preferences.getInstance().shouldShowAd()) {
				adContainer.addView(adView);
			}
		}
	}

	/**
	 * Attached means the window manager has given the root view a parent.
	 */
	public final boolean isShowing() {
		return rootView.getParent() != null;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(SettingChangedEvent event) {
		// Type 1 ends this overlay's subscription, so it gets no further touches or traffic, and
		// the ad is released.
		switch (event.type) {
			case 1:
				EventBus.getDefault().unregister(this);
				if (adView != null) {
					adView.destroy();
					adView = null;
				}
				break;
		}
	}

	/**
	 * Action 1 shows or repositions the overlay and action 2 hides it. A raw y above screenHeight
	 * puts it at the top and one below puts it at the bottom. An exact tie gives bottom on first
	 * attach and leaves gravity unchanged when repositioning.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TouchEvent touchEvent) {
		int screenHeight;
		boolean layoutChanged = false;
		switch (touchEvent.action) {
			case 1:
				// Half the screen height, the line that decides between top and bottom.
				screenHeight = DisplayUtils.getScreenHeight() / 2;

				if (layoutParams == null) {
					layoutParams = new WindowManager.LayoutParams();
					layoutParams.gravity = Gravity.BOTTOM;
					// Window type by SDK level. Above M it is TYPE_PHONE, above KitKat it is
					// TYPE_TOAST, otherwise TYPE_SYSTEM_ERROR; for example SDK 23, which is M
					// itself, gets TYPE_TOAST.
					layoutParams.type = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? WindowManager.LayoutParams.TYPE_PHONE :
							Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT ? WindowManager.LayoutParams.TYPE_TOAST :
									WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
					// FLAG_NOT_FOCUSABLE keeps the panel from taking input focus away from the
					// window beneath.
					layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
							| WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
					layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					layoutParams.format = PixelFormat.RGBA_8888;
				}

				WindowManager.LayoutParams params = layoutParams;
				// Attaching happens only on ACTION_DOWN while detached. Each attach adds one to
				// the stored hint count before canShowStatViewHint is checked.
				if (touchEvent.touchAction == MotionEvent.ACTION_DOWN && rootView.getParent() == null) {
					PrefsStore.putInt("key_stat_view_hint_count", Preferences.getInstance().getStatViewHintCount() + 1);
					hintText.setVisibility(Preferences.getInstance().canShowStatViewHint() ? View.VISIBLE : View.GONE);
					hintDivider.setVisibility(Preferences.getInstance().canShowStatViewHint() ? View.VISIBLE : View.GONE);
					params.height = WindowManager.LayoutParams.WRAP_CONTENT;
					// For example, on a 1920-pixel screen the midline is 960, so rawY 1200 gives
					// TOP and rawY 400 gives BOTTOM.
					params.gravity = touchEvent.rawY > screenHeight ? Gravity.TOP : Gravity.BOTTOM;
					layoutChanged = true;

					// Must follow the gravity assignment, because placement reads
					// layoutParams.gravity.
					updateAdPlacement();

					if (adView != null) {
						if (Preferences.getInstance().shouldShowAd()) {
							AdRequest adRequest;
							adRequest = new AdRequest.Builder().build();
							adView.loadAd(adRequest);
							adView.resume();
						} else
							adView.pause();
					}

					windowManager.addView(rootView, params);
				} else if (touchEvent.touchAction == MotionEvent.ACTION_MOVE) {
					if (touchEvent.rawY > screenHeight && params.gravity != Gravity.TOP) {
						params.gravity = Gravity.TOP;
						layoutChanged = true;
						updateAdPlacement();
					} else if (touchEvent.rawY < screenHeight && params.gravity != Gravity.BOTTOM) {
						params.gravity = Gravity.BOTTOM;
						layoutChanged = true;
						updateAdPlacement();
					}

					if (layoutChanged)
						windowManager.updateViewLayout(rootView, params);
				}

				// Slide-in: cancel stops any slide still running, then the wrapper is set one root
				// height off its anchored edge and animated back to 0 over 400 ms.
				if (layoutChanged) {
					ViewPropertyAnimator animator = statViewWrapper.animate();
					animator.cancel();
					animator.setInterpolator(new AccelerateDecelerateInterpolator());
					if (params.gravity == Gravity.TOP && rootView.getParent() != null) {
						// A negative offset starts the panel above the top edge, and a positive
						// one below the bottom edge.
						statViewWrapper.setTranslationY(-rootView.getHeight());
						animator.translationY(0).setDuration(400).start();
					} else if (params.gravity == Gravity.BOTTOM && rootView.getParent() != null) {
						statViewWrapper.setTranslationY(rootView.getHeight());
						animator.translationY(0).setDuration(400).start();
					}
				}

				// Resumes the ad on every action-1 touch, not only on a new attach.
				if (adView != null)
					adView.resume();
				break;
			case 2:
				// removeView is only called while the root is attached.
				if (rootView.getParent() != null)
					windowManager.removeView(rootView);
				if (adView != null)
					adView.pause();
				break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(final TrafficEvent stats) {
		// While disabled, no chart point is added either, so the history pauses.
		if (!Preferences.getInstance().isStatViewEnabled())
			return;

		// Converted once here and reused for both the chart point and the posted text.
		final float download = DisplayUnit.convertValue(stats.downloadSpeed);
		final float upload = DisplayUnit.convertValue(stats.uploadSpeed);
		addStatPoint(download, upload);

		// Largest entry by TrafficEntry's natural ordering, or null when the event has no per-app
		// map.
		TrafficEntry top = stats.appTraffic != null ? Collections.max(stats.appTraffic.values()) : null;
		// A chart point is added for every event, but the text refresh is only posted while the
		// panel is attached and connected.
		if (isShowing() && stats.connected)
			handler.post(new StatUpdateTask(this, stats, download, upload, top));
	}
}
