package com.Evlavan.DroidMeter.floating;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Vibrator;

import com.Evlavan.DroidMeter.data.Preferences;

/**
 * Long press that turns the overlay off; it fires 500 ms after a touch-down unless cancelled by
 * movement or release.
 */
final class LongPressTimer extends CountDownTimer {
	final FloatSpeedView view;

	public LongPressTimer(FloatSpeedView view, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.view = view;
	}

	@Override
	public final void onFinish() {
		((Vibrator) this.view.context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(new long[]{50L, 50L}, -1);
		Preferences.getInstance().setEnabled(false);
		this.view.hide();
		// Posted to the view's main-thread handler so the service stops 1 s after the overlay is
		// hidden.
		this.view.handler.postDelayed(new StopServiceTask(this), 1000L);
	}

	@Override
	public final void onTick(long millisUntilFinished) {
	}
}
