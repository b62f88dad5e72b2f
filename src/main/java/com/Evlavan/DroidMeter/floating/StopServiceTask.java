/*
 * Runnable that LongPressTimer posts to stop FloatService through the view's context after hiding.
 */
package com.Evlavan.DroidMeter.floating;

import com.Evlavan.DroidMeter.service.FloatService;

final class StopServiceTask implements Runnable {
	private LongPressTimer timer;

	StopServiceTask(LongPressTimer timer) {
		this.timer = timer;
	}

	@Override
	public final void run() {
		FloatService.stopService(this.timer.view.context);
	}
}
