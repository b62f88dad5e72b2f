/*
 * Finishes the top-app hint once the fade started by StatUpdateTask ends. It builds one spanned
 * line holding the app's icon, its label, its upload speed when uploads are shown and its download
 * speed, sets it on the overlay's appIconsText, and fades the text back in if it had been hidden.
 * Any exception, such as a package whose icon cannot be loaded, clears the text instead. Either
 * way the overlay then records this app as the one shown, which the next update compares against.
 */
package com.Evlavan.DroidMeter.floating;

import android.animation.Animator;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.DisplayUnit;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.ui.IconFontSpan;
import com.Evlavan.util.DisplayUtils;
import com.Evlavan.util.SimpleAnimatorListener;
import com.common.AppContext;
import com.text.span.SpanBuilder;

final class AppHintAnimationListener extends SimpleAnimatorListener {
    private StatUpdateTask updateTask;
    /**
     * True when the same app was already on screen, so the text is still visible and needs no
     * fade-in.
     */
    private boolean wasShown;

    AppHintAnimationListener(StatUpdateTask updateTask, boolean wasShown) {
        this.updateTask = updateTask;
        this.wasShown = wasShown;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        try {
            String downloadText = DisplayUnit.formatValueWithUnit(DisplayUnit.convertValue(updateTask.topApp.downloadSpeed));
            int appSize = DisplayUtils.dpToPx(20);
            Drawable appIcon = updateTask.overlay.context.getPackageManager().getApplicationIcon(updateTask.topApp.packageName);
            // ImageSpan draws the drawable at its bounds, so it is sized to a 20 dp square first.
            appIcon.setBounds(0, 0, appSize, appSize);

            SpanBuilder builder = new SpanBuilder();
            // The icon is drawn in place of a single space character.
            builder.appendSpan(" ", new ImageSpan(appIcon));
            builder.appendText(updateTask.topApp.label);
            builder.appendText(" ");
            if (Preferences.getInstance().isShowUpload()) {
                builder.appendSpan(AppContext.get().getString(R.string.ic_arrow_up_1), new IconFontSpan());
                builder.appendText(DisplayUnit.formatValueWithUnit(DisplayUnit.convertValue(updateTask.topApp.uploadSpeed)));
            }
            builder.appendSpan(AppContext.get().getString(R.string.ic_arrow_down_1), new IconFontSpan());
            builder.appendText(downloadText);
            builder.appendText(" ");

            updateTask.overlay.appIconsText.setText(builder);

            if (!wasShown) {
                // The animator returned by animate() is shared, so this listener is removed first;
                // otherwise the end of the fade-in would call onAnimationEnd again.
                updateTask.overlay.appIconsText.animate().setListener(null);
                updateTask.overlay.appIconsText.animate().alpha(1).setDuration(400).start();
            }
        } catch (Exception ignored) {
            updateTask.overlay.appIconsText.animate().setListener(null);
            updateTask.overlay.appIconsText.setText("");
        }

        // Runs after both the success and the failure path.
        updateTask.overlay.topApp = updateTask.topApp;
    }
}
