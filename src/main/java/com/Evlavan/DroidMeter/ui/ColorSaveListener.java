/*
 * OK-button handler for the color picker: it stores the picked color under the fragment's key,
 * then calls the refresh listener and the color-change listener, each only if it is set.
 */
package com.Evlavan.DroidMeter.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class ColorSaveListener implements DialogInterface.OnClickListener {
    private ColorPickerDialogFragment pickerFragment;
    ColorSaveListener(ColorPickerDialogFragment fragment) {
        this.pickerFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = pickerFragment.prefs.edit();
        editor.putInt(pickerFragment.colorKey, pickerFragment.color);
        editor.apply();
        editor.commit();
        // The listeners run after the write, so they read the new value.
        if(pickerFragment.refreshListener!=null){
            pickerFragment.refreshListener.refresh();
        }
        if(pickerFragment.colorChangeListener!=null){
            pickerFragment.colorChangeListener.onColorChanged(pickerFragment.colorKey);
        }
    }

}
