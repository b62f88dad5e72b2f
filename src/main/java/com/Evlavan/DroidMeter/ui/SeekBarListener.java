/*
 * Writes the seek bar value to Preferences under the given key on each change, so the setting
 * updates live while the dialog is open.
 */
package com.Evlavan.DroidMeter.ui;

import com.Evlavan.DroidMeter.data.Preferences;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

final class SeekBarListener implements DiscreteSeekBar.OnProgressChangeListener {
    private String key;
    SeekBarListener(SeekBarDialogFragment fragment, String key) {
        this.key = key;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {Preferences.getInstance().setInt(key, value);}
}
