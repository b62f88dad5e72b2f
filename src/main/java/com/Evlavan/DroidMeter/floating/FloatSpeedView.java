/*
 * Shows a draggable overlay window with download and upload speeds and a network-type indicator,
 * driven by EventBus events. The constructor inflates the layout, sizes the text from preferences,
 * puts the indicator into a spinning loading state and registers for events. show() and hide()
 * attach and detach the root view through WindowManager. TrafficEvent refreshes the speed text,
 * and SettingChangedEvent restyles, repositions, hides or tears the view down. Touches drag the
 * window, save its position for both orientations, forward TouchEvents and, when enabled, arm a
 * LongPressTimer; after a teardown event rootView is null, so show() and touch handling must not
 * run again.
 */
package com.Evlavan.DroidMeter.floating;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.DisplayUnit;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.event.TouchEvent;
import com.Evlavan.DroidMeter.event.TrafficEvent;
import com.Evlavan.DroidMeter.ui.IconFontSpan;
import com.Evlavan.DroidMeter.ui.RobotoTextView;
import com.Evlavan.util.DisplayUtils;
import com.common.AppContext;
import com.text.span.SpanBuilder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class FloatSpeedView implements View.OnTouchListener {
	/**
	 * At most one timer is kept; each touch-down cancels the previous timer before replacing it.
	 */
	private LongPressTimer longPressTimer;
	/**
	 * Package-visible so LongPressTimer and StopServiceTask can reach system services and stop the
	 * service through it.
	 */
	Context context;
	/**
	 * Bound to the main looper; LongPressTimer uses it to post the stop task one second after
	 * hiding.
	 */
	Handler handler;
	private KeyguardManager keyguardManager;
	private WindowManager windowManager;
	private WindowManager.LayoutParams layoutParams;
	private View rootView;
	/**
	 * Last position given to moveTo or read from preferences, in the same centre-relative
	 * coordinates as layoutParams but kept as float; touch-up saves it.
	 */
	private float posX;
	private float posY;
	private SpanBuilder downloadText;
	private SpanBuilder uploadText;
	/**
	 * Raw screen point of the last touch-down, compared with move points to decide whether the
	 * finger has travelled past the slop.
	 */
	private float downRawX;
	private float downRawY;
	/**
	 * Set when the loading animation first starts and never cleared here, so show() starts it at
	 * most once per instance.
	 */
	private boolean animating;
	/**
	 * A 1-based mode value; minus one, it indexes NetworkTypeSwitchMap, where 1 hides the
	 * indicator, 2 shows detail text and 3 shows the type icon.
	 */
	private int networkType;
	private RobotoTextView networkTypeView;
	private RobotoTextView uploadView;
	private RobotoTextView downloadView;
	/**
	 * Null until the first TrafficEvent; also read when the subtype setting changes so the
	 * indicator can be refilled without waiting for traffic.
	 */
	private TrafficEvent lastSpeed;
	private ObjectAnimator loadingAnimator;

	public FloatSpeedView(Context context) {
		this.context = context;
		this.handler = new Handler(Looper.getMainLooper());
		this.keyguardManager = (KeyguardManager) this.context.getSystemService(Context.KEYGUARD_SERVICE);
		this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		this.layoutParams = createLayoutParams();
		this.rootView = View.inflate(this.context, R.layout.float_speed_view, null);
		this.rootView.setOnTouchListener(this);
		this.uploadView = (RobotoTextView) DisplayUtils.findView(this.rootView, R.id.upload_value_view);
		this.downloadView = (RobotoTextView) DisplayUtils.findView(this.rootView, R.id.download_value_view);
		// Minimum width is one digit wide, rounded to the nearest pixel, so neither value view
		// shrinks below a digit.
		int width = (int) (this.uploadView.getPaint().measureText("0") + 0.5F);
		this.uploadView.setMinimumWidth(width);
		this.downloadView.setMinimumWidth(width);
		this.networkTypeView = (RobotoTextView) DisplayUtils.findView(this.rootView, R.id.network_type);
		int fs = Preferences.getInstance().getFloatWindowSize();
		this.uploadView.setVisibility(Preferences.getInstance().isShowUpload() ? View.VISIBLE : View.GONE);
		this.networkTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs);
		this.uploadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs);
		this.downloadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs);
		// The leading space pads the loading text shown before any speed arrives.
		this.downloadView.setText(" " + this.context.getString(R.string.fw_loading));
		// Arrow icon at 80% size; each traffic update keeps the first character and appends the
		// formatted speed after it.
		this.downloadText = new SpanBuilder(this.context.getString(R.string.ic_arrow_down_1), new IconFontSpan(), new RelativeSizeSpan(0.8F));
		this.uploadText = new SpanBuilder(this.context.getString(R.string.ic_arrow_up_1), new IconFontSpan(), new RelativeSizeSpan(0.8F));
		this.networkTypeView.setText(new SpanBuilder(this.context.getString(R.string.ic_loading_1), new IconFontSpan()));
		// Spins the loading icon in the network indicator from 0 to 360 degrees.
		this.loadingAnimator = ObjectAnimator.ofFloat(this.networkTypeView, View.ROTATION, new float[]{0.0F, 360.0F});
		this.loadingAnimator.setInterpolator(new LinearInterpolator());
		// Repeats forever, one full turn per second, until end() is called in hide() or on a
		// connected traffic event.
		this.loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
		this.loadingAnimator.setDuration(1000L);
		this.networkType = Preferences.getInstance().getNetworkSubtype();
		// Only a type-1 SettingChangedEvent unregisters, so that event must end every instance.
		EventBus.getDefault().register(this);
	}

	/**
	 * Writes the position to layoutParams as truncated ints and to posX/posY as floats, then
	 * relayouts; after teardown the null checks make it a no-op.
	 */
	private void moveTo(float x, float y) {
		if ((this.windowManager != null) && (this.rootView != null) && (this.layoutParams != null)) {
			this.layoutParams.x = ((int) x);
			this.layoutParams.y = ((int) y);
			this.posX = x;
			this.posY = y;
			this.windowManager.updateViewLayout(this.rootView, this.layoutParams);
		}
	}

	/**
	 * Pressed state uses the plain shape tinted with colour slot 3; otherwise it is transparent,
	 * an edge shape when alignment is on, or the plain shape, each tinted with slot 3.
	 */
	private void updateBackground(boolean clicked) {
		Drawable d1 = this.rootView.getBackground();
		if (clicked) {
			Drawable d2 = ContextCompat.getDrawable(AppContext.getContext(), R.drawable.float_bg);
			int color = Preferences.getInstance().getFwColor(3);
			// Example: a slot colour with alpha 60 is drawn with alpha 255; alpha 100 or more is
			// used unchanged.
			d2.setColorFilter(Color.alpha(color) < 100 ? Color.argb(255, Color.red(color), Color.green(color), Color.blue(color)) : color, PorterDuff.Mode.SRC_IN);
			ViewCompat.setBackground(this.rootView, d2);
		} else if (Preferences.getInstance().isTransparentBg()) {
			this.rootView.setBackgroundColor(ContextCompat.getColor(this.context, android.R.color.transparent));
		} else if (Preferences.getInstance().isAlignment()) {
			int w = DisplayUtils.getScreenWidth() / 2;
			// For positive w this picks the left shape exactly when x is negative, since -w < w; x
			// of 0 or more picks the right shape.
			int resId = ((this.layoutParams.x < 0 ? -w : w) < w) ? R.drawable.float_bg_l : R.drawable.float_bg_r;
			Drawable d = ResourcesCompat.getDrawable(this.context.getResources(), resId, this.context.getTheme());
			d.setColorFilter(Preferences.getInstance().getFwColor(3), PorterDuff.Mode.SRC_IN);
			ViewCompat.setBackground(this.rootView, d);
		} else {
			Drawable d = ResourcesCompat.getDrawable(this.context.getResources(), R.drawable.float_bg, this.context.getTheme());
			d.setColorFilter(Preferences.getInstance().getFwColor(3), PorterDuff.Mode.SRC_IN);
			ViewCompat.setBackground(this.rootView, d);
		}

		// The old drawable is detached from the view and its filter cleared only after the new
		// background is in place.
		if (d1 != null) {
			d1.setCallback(null);
			d1.clearColorFilter();
		}
	}

	/**
	 * Builds the params once; later calls, including the one in show(), return the same object, so
	 * the position survives a hide and show.
	 */
	private WindowManager.LayoutParams createLayoutParams() {
		if (this.layoutParams == null) {
			this.layoutParams = new WindowManager.LayoutParams();
			// Portrait uses saved slot 1; any other orientation uses slot 0.
			if (this.context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				this.posX = Preferences.getInstance().getFloatWindowX(1);
				this.posY = Preferences.getInstance().getFloatWindowY(1);
			} else {
				this.posX = Preferences.getInstance().getFloatWindowX(0);
				this.posY = Preferences.getInstance().getFloatWindowY(0);
			}

			if (Preferences.getInstance().isAlignment()) {
				int w = DisplayUtils.getScreenWidth() / 2;
				// Alignment snaps x to plus or minus half the screen width by the sign of the saved x.
				// Example: a width of 1080 and x=-30 give -540.
				this.layoutParams.x = ((int) (this.posX < 0.0F ? -w : w));
			} else {
				this.layoutParams.x = ((int) this.posX);
			}
			this.layoutParams.y = ((int) this.posY);
			// A system window type keeps the overlay above other apps; not focusable leaves key
			// input to the window beneath, and layout-in-screen lets it use the whole display.
			this.layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
			this.layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
					| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			this.layoutParams.format = PixelFormat.RGBA_8888;
			this.layoutParams.packageName = this.context.getPackageName();
		}

		return this.layoutParams;
	}

	/**
	 * Slots 0, 1 and 2 colour the network indicator, the upload text and the download text.
	 */
	private void refreshTextColors() {
		this.networkTypeView.setTextColor(Preferences.getInstance().getFwColor(0));
		this.uploadView.setTextColor(Preferences.getInstance().getFwColor(1));
		this.downloadView.setTextColor(Preferences.getInstance().getFwColor(2));
	}

	/**
	 * Does nothing when already attached; colours and background are re-read before adding, so
	 * changes made while hidden take effect.
	 */
	public final void show() {
		if (this.rootView.getParent() == null) {
			refreshTextColors();
			updateBackground(false);

			this.windowManager.addView(this.rootView, createLayoutParams());
			if ((this.loadingAnimator != null) && (!this.animating)) {
				this.animating = true;
				this.loadingAnimator.start();
			}
		}
	}

	/**
	 * end() stops the infinite rotation started by show().
	 */
	public final void hide() {
		if (this.rootView.getParent() != null) {
			this.windowManager.removeView(this.rootView);
			if (this.loadingAnimator != null) {
				this.loadingAnimator.end();
			}
		}
	}

	/**
	 * Runs on the posting thread, EventBus's default. Type 1 tears down: it unregisters before
	 * hiding, then drops the params and view. Type 2 reacts to a preference key, type 3 to a
	 * system broadcast action carried as the key.
	 */
	@Subscribe
	public final void onEvent(SettingChangedEvent event) {
		String key;
		switch (event.type) {
		case 1:
			EventBus.getDefault().unregister(this);
			hide();
			this.layoutParams = null;
			this.rootView = null;
			break;
		case 2:
			key = event.key;
			if (AppContext.getAppContext().getString(R.string.key_fw_background).equals(key)) {
				updateBackground(false);
			} else if (AppContext.getAppContext().getString(R.string.key_fw_indicator).equals(key)) {
				refreshTextColors();
			} else if (AppContext.getAppContext().getString(R.string.key_fw_download).equals(key)) {
				refreshTextColors();
			} else if (AppContext.getAppContext().getString(R.string.key_fw_upload).equals(key)) {
				refreshTextColors();
			} else if (AppContext.getAppContext().getString(R.string.key_alignment).equals(key)) {
				// Snaps to the edge matching the current sign of x, keeping y, then redraws the
				// background so the left or right shape follows.
				int w = DisplayUtils.getScreenWidth() / 2;
				moveTo(this.layoutParams.x < 0 ? -w : w, this.posY);
				updateBackground(false);
			} else if (AppContext.getAppContext().getString(R.string.key_show_upload).equals(key)) {
				if (Preferences.getInstance().isShowUpload()) {
					this.uploadView.setVisibility(View.VISIBLE);
				} else {
					this.uploadView.setVisibility(View.GONE);
				}
			} else if (AppContext.getAppContext().getString(R.string.key_transparent_bg).equals(key)) {
				updateBackground(false);
			} else if (AppContext.getAppContext().getString(R.string.key_display_size).equals(key)) {
				int fs = Preferences.getInstance().getFloatWindowSize();
				this.networkTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs);
				this.uploadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs);
				this.downloadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fs);
			} else if (AppContext.getAppContext().getString(R.string.key_show_network_subtype).equals(key)) {
				this.networkType = Preferences.getInstance().getNetworkSubtype();
				int fs = Preferences.getInstance().getFloatWindowSize();
				// The indicator uses 80% of the value font size.
				this.networkTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.8F * fs);
				// Made visible first; the mode switch may hide it again, and with no lastSpeed the
				// current text is kept.
				this.networkTypeView.setVisibility(View.VISIBLE);
				switch (NetworkTypeSwitchMap.networkTypeOrdinals[(this.networkType - 1)]) {
				case 1:
					this.networkTypeView.setVisibility(View.GONE);
					break;
				case 2:
					this.networkTypeView.useLightFont();
					this.networkTypeView.setVisibility(View.VISIBLE);
					if (this.lastSpeed != null) {
						this.networkTypeView.setText(this.lastSpeed.detail);
					}
					break;
				case 3:
					this.networkTypeView.useIconFont();
					this.networkTypeView.setVisibility(View.VISIBLE);
					if (this.lastSpeed != null) {
						this.networkTypeView.setText(this.lastSpeed.networkType);
					}
					break;
				default:
					break;
				}
			}
			break;
		case 3:
			key = event.key;
			// An empty or null key is ignored.
			if (!TextUtils.isEmpty(key)) {
				int w;
				if (Intent.ACTION_CONFIGURATION_CHANGED.equals(key)) {
					if (this.layoutParams != null) {
						// Re-reads the position saved for the new orientation, slot 1 in
						// portrait. moveTo also keeps posX/posY in step.
						if (DisplayUtils.isPortrait()) {
							this.layoutParams.x = ((int) Preferences.getInstance().getFloatWindowX(1));
							this.layoutParams.y = ((int) Preferences.getInstance().getFloatWindowY(1));
						} else {
							this.layoutParams.x = ((int) Preferences.getInstance().getFloatWindowX(0));
							this.layoutParams.y = ((int) Preferences.getInstance().getFloatWindowY(0));
						}
						if (Preferences.getInstance().isAlignment()) {
							w = DisplayUtils.getScreenWidth() / 2;
							this.layoutParams.x = (this.layoutParams.x < 0 ? -w : w);
						}
						moveTo(this.layoutParams.x, this.layoutParams.y);
					}
				} else if (Intent.ACTION_SCREEN_OFF.equals(key)) {
					// Screen off detaches the window; screen on re-attaches it through show().
					hide();
				} else if (Intent.ACTION_SCREEN_ON.equals(key)) {
					show();
				}
			}
			break;
		}
	}

	/**
	 * Delivered on the main thread, so the view updates here run there.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public final void onEvent(TrafficEvent event) {
		// Visibility follows connectivity on every event, the first included.
		this.rootView.setVisibility(event.connected ? View.VISIBLE : View.GONE);
		// The first event is only stored; text and indicator change from the second connected
		// event on, and a disconnected event leaves lastSpeed as it was.
		if (this.lastSpeed == null) {
			this.lastSpeed = event;
		} else if (event.connected) {
			if (this.loadingAnimator != null) {
				this.loadingAnimator.end();
			}

			// Same mode mapping as the settings handler, filled from this event instead of
			// lastSpeed.
			switch (NetworkTypeSwitchMap.networkTypeOrdinals[(this.networkType - 1)]) {
			case 1:
				this.networkTypeView.setVisibility(View.GONE);
				break;
			case 2:
				this.networkTypeView.setVisibility(View.VISIBLE);
				this.networkTypeView.useLightFont();
				this.networkTypeView.setText(event.detail);
				break;
			case 3:
				this.networkTypeView.setVisibility(View.VISIBLE);
				this.networkTypeView.useIconFont();
				this.networkTypeView.setText(event.networkType);
				break;
			default:
				break;
			}

			// Trims back to the first character so each update replaces the previous number
			// instead of appending after it.
			if (this.downloadText.length() > 1) {
				this.downloadText.delete(1, this.downloadText.length());
			}

			// The raw speed is converted to the display unit first, then formatted.
			this.downloadText.appendText(DisplayUnit.formatValue(DisplayUnit.convertValue(event.downloadSpeed)));
			this.downloadView.setText(this.downloadText);
			// Upload text is only refreshed while shown; when hidden it keeps its old value until
			// the next event after re-enabling.
			if (Preferences.getInstance().isShowUpload()) {
				if (this.uploadText.length() > 1) {
					this.uploadText.delete(1, this.uploadText.length());
				}

				this.uploadText.appendText(DisplayUnit.formatValue(DisplayUnit.convertValue(event.uploadSpeed)));
				this.uploadView.setText(this.uploadText);
			}
			this.lastSpeed = event;
		}
	}

	/**
	 * Always returns true, consuming every touch; during the first launch nothing else happens.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (!Preferences.getInstance().isFloatViewFirstLaunch()) {
			TouchEvent rec;
			int w;
			int h;
			float factor;
			int screenWidth;
			int screenheight;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A hardware layer is used for the drag and dropped again on release.
				if (!v.isHardwareAccelerated()) {
					v.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				}

				// Only the down touch checks the keyguard; up and move touches are posted
				// regardless.
				if ((Preferences.getInstance().isStatViewEnabled()) && (!this.keyguardManager.inKeyguardRestrictedInputMode())) {
					rec = new TouchEvent();
					rec.action = 1;
					rec.touchAction = MotionEvent.ACTION_DOWN;
					rec.rawY = event.getRawY();
					EventBus.getDefault().post(rec);
				}

				this.downRawX = event.getRawX();
				this.downRawY = event.getRawY();
				if (!Preferences.getInstance().isTransparentBg()) {
					updateBackground(true);
				}
				if (Preferences.getInstance().isLongClickDisableApp()) {
					if (this.longPressTimer != null) {
						this.longPressTimer.cancel();
					}

					// A 500 ms countdown; if no release or larger move cancels it, LongPressTimer
					// vibrates, disables the app, hides this view and stops the service a second
					// later.
					this.longPressTimer = new LongPressTimer(this, 500L, 500L);
					this.longPressTimer.start();
				}
				break;
			case MotionEvent.ACTION_UP:
				if (v.isHardwareAccelerated()) {
					v.setLayerType(View.LAYER_TYPE_NONE, null);
				}
				// Lifting the finger before the timer fires makes it a tap, not a long press.
				if (this.longPressTimer != null) {
					this.longPressTimer.cancel();
				}

				if (Preferences.getInstance().isStatViewEnabled()) {
					rec = new TouchEvent();
					rec.action = 2;
					rec.touchAction = MotionEvent.ACTION_UP;
					rec.rawY = event.getRawY();
					EventBus.getDefault().post(rec);
				}

				// Saves the current orientation's slot unchanged and the other slot scaled by
				// width over height. Example: portrait 1080x1920 gives 0.5625, so posX 200 is
				// stored as 112.5 for landscape; landscape 1920x1080 gives about 1.78, storing
				// about 355.6 for portrait.
				if (!Preferences.getInstance().isPositionLocked()) {
					w = DisplayUtils.getScreenWidth();
					h = DisplayUtils.getScreenHeight();
					if (DisplayUtils.isPortrait()) {
						Preferences.getInstance().setFloatWindowX(1, this.posX);
						Preferences.getInstance().setFloatWindowY(1, this.posY);
						factor = (float) w / h;
						Preferences.getInstance().setFloatWindowX(0, this.posX * factor);
						Preferences.getInstance().setFloatWindowY(0, this.posY * factor);
					} else {
						Preferences.getInstance().setFloatWindowX(0, this.posX);
						Preferences.getInstance().setFloatWindowY(0, this.posY);
						factor = (float) w / h;
						Preferences.getInstance().setFloatWindowX(1, this.posX * factor);
						Preferences.getInstance().setFloatWindowY(1, this.posY * factor);
					}

					// Saving happens before this snap, so preferences keep the unsnapped position;
					// createLayoutParams and the configuration handler snap it again by sign.
					if (Preferences.getInstance().isAlignment()) {
						screenWidth = DisplayUtils.getScreenWidth();
						screenheight = DisplayUtils.getScreenHeight();
						// Snaps to the half of the screen the finger was released in, and re-centres y
						// by half the screen height using integer division.
						moveTo(event.getRawX() < screenWidth / 2 ? -screenWidth / 2 : screenWidth / 2, event.getRawY() - screenheight / 2);
					}

					refreshTextColors();
				}
				// Clears the pressed look set on touch-down, whether or not the position is
				// locked.
				updateBackground(false);
				break;
			case MotionEvent.ACTION_MOVE:
				if (Preferences.getInstance().isStatViewEnabled()) {
					rec = new TouchEvent();
					rec.action = 1;
					rec.touchAction = MotionEvent.ACTION_MOVE;
					rec.rawY = event.getRawY();
					EventBus.getDefault().post(rec);
				}

				w = DisplayUtils.getScreenWidth();
				h = DisplayUtils.getScreenHeight();
				if (!Preferences.getInstance().isPositionLocked()) {
					// Offsets by half the screen width and height. Example: rawX 900 with w=1080 gives
					// x=360.
					moveTo(event.getRawX() - w / 2, event.getRawY() - h / 2);
				}
				// factor is reused here as the horizontal distance from the touch-down point.
				factor = Math.abs(event.getRawX() - this.downRawX);
				float refer = Math.abs(event.getRawY() - this.downRawY);
				// drag threshold, computed once and cached in the preferences object
				Preferences prefs = Preferences.getInstance();
				if (prefs.touchSlop == 0.0F) {
					prefs.touchSlop = DisplayUtils.dpToPx(10.0F);
				}
				float px = prefs.touchSlop;
				// Moving beyond the slop on either axis turns the gesture into a drag and drops
				// the pending long press.
				if ((Preferences.getInstance().isLongClickDisableApp()) && ((factor > px) || (refer > px)) && (this.longPressTimer != null)) {
					this.longPressTimer.cancel();
				}
				break;
			}

		}

		return true;
	}
}
