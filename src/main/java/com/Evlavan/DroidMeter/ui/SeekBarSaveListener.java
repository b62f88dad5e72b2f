/*
 * Cancel handler for the seek bar dialog: it writes the default value given at construction under
 * the key, replacing whatever the bar wrote while it moved.
 */
package com.Evlavan.DroidMeter.ui;

import android.content.DialogInterface;

import com.Evlavan.DroidMeter.data.Preferences;

final class SeekBarSaveListener implements DialogInterface.OnClickListener {
    private String key;
    private int defaultValue;
    SeekBarSaveListener(SeekBarDialogFragment fragment, String key, int defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {Preferences.getInstance().setInt(key, defaultValue);}
}
