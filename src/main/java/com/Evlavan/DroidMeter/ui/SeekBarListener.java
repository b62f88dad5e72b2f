package com.Evlavan.DroidMeter.ui;

import com.Evlavan.DroidMeter.data.Preferences;

/**
 * Writes each new progress value straight to the preference under key.
 */
final class SeekBarListener implements org.adw.library.widgets.discreteseekbar.g {
    private String key;
    SeekBarListener(SeekBarDialogFragment fragment, String key) {
        this.key = key;
    }

    @Override
    public void a(int value) {Preferences.getInstance().setInt(key, value);}
}
