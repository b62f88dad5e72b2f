/*
 * Runnable that StatOverlay posts to the main looper for one TrafficEvent. It rewrites the
 * network-type line and the download and upload text and scrolls the chart to its newest points.
 * On Android 5.1 and lower it also fades the top-app hint, leaving the rebuilt hint text to
 * AppHintAnimationListener. It writes the overlay's shared fields and finally records the event as
 * lastStat.
 */
package com.Evlavan.DroidMeter.floating;

import android.os.Build;

import com.Evlavan.DroidMeter.data.DisplayUnit;
import com.Evlavan.DroidMeter.data.TrafficEntry;
import com.Evlavan.DroidMeter.event.TrafficEvent;
import com.Evlavan.DroidMeter.ui.IconFontSpan;

final class StatUpdateTask implements Runnable {
    final StatOverlay overlay;

    private TrafficEvent stats;
    private float downloadSpeed;
    private float uploadSpeed;
    /**
     * Read by AppHintAnimationListener when it builds the hint text.
     */
    final TrafficEntry topApp;

    StatUpdateTask(StatOverlay overlay, TrafficEvent stats, float downloadSpeed, float uploadSpeed, TrafficEntry topApp) {
        this.overlay = overlay;
        this.stats = stats;
        this.downloadSpeed = downloadSpeed;
        this.uploadSpeed = uploadSpeed;
        this.topApp = topApp;
    }

    @Override
    public final void run() {
        if (stats.connected && overlay.lastStat != null && overlay.isShowing()) {
            overlay.networkTypeBuilder.clear();
            overlay.networkTypeBuilder.appendSpan(stats.networkType, new IconFontSpan());
            overlay.networkTypeBuilder.appendText(TrafficEvent.getSummary(stats));
            overlay.networkTypeText.setText(overlay.networkTypeBuilder);
        }
        // Keeps index 0, the arrow icon, and replaces the value after it.
        if (overlay.downloadBuilder.length() > 1)
            overlay.downloadBuilder.delete(1, overlay.downloadBuilder.length());
        overlay.downloadBuilder.appendText(DisplayUnit.formatValueWithUnit(downloadSpeed));
        overlay.downloadText.setText(overlay.downloadBuilder);
        if (overlay.uploadBuilder.length() > 1)
            overlay.uploadBuilder.delete(1, overlay.uploadBuilder.length());
        overlay.uploadBuilder.appendText(DisplayUnit.formatValueWithUnit(uploadSpeed));
        overlay.uploadText.setText(overlay.uploadBuilder);
        // Shows the newest 100 x positions; for example, with 150 x values the view starts at 49
        // and ends at 149.
        overlay.chart.setVisibleXRangeMaximum(100);
        overlay.chart.moveViewToX(overlay.chart.getData().getXValCount() - 101);
        overlay.chart.notifyDataSetChanged();

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            // Only an app whose converted download speed is above 1, and that is not this app
            // itself, gets a hint. Otherwise the hint fades out and topApp is cleared, so the next
            // app that qualifies fades in fresh.
            if (DisplayUnit.convertValue(topApp.downloadSpeed) > 1 && !topApp.packageName.equals(overlay.packageName)) {
                boolean sameApp = overlay.topApp != null && overlay.topApp.packageName.equals(topApp.packageName);

                // For the same app the fade goes to full opacity, which changes nothing visible,
                // and the listener only refreshes the speeds. A new app fades out first, then the
                // listener swaps in its text and fades it back in.
                overlay.appIconsText.animate().setListener(new AppHintAnimationListener(this, sameApp));
                overlay.appIconsText.animate().alpha(sameApp ? 1 : 0).setDuration(400).start();

            } else {
                overlay.topApp = null;
                overlay.appIconsText.animate().setListener(null);
                overlay.appIconsText.animate().alpha(0).setDuration(400).start();
            }
        }
        overlay.lastStat = stats;
    }
}
