/*
 * Progress handler shared by all four color bars. Whichever bar moved, it rereads all four,
 * rebuilds the fragment's color and shows it in the preview along with per-channel labels.
 */
package com.Evlavan.DroidMeter.ui;

import android.graphics.Color;

import com.Evlavan.DroidMeter.R;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

final class ColorSeekListener implements DiscreteSeekBar.OnProgressChangeListener {
    private ColorPickerDialogFragment pickerFragment;
    ColorSeekListener(ColorPickerDialogFragment fragment) {
        this.pickerFragment = fragment;
    }

    @Override
    public void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser) {
        // Color.argb takes alpha, red, green, blue in that order, so bars at 255, 255, 128 and 0
        // give 0xFFFF8000.
        pickerFragment.color = Color.argb(pickerFragment.alphaSeekBar.getProgress(),
                pickerFragment.redSeekBar.getProgress(),
                pickerFragment.greenSeekBar.getProgress(),
                pickerFragment.blueSeekBar.getProgress());
        pickerFragment.previewView.setBackgroundColor(pickerFragment.color);
        int a = pickerFragment.alphaSeekBar.getProgress();
        int r = pickerFragment.redSeekBar.getProgress();
        int g = pickerFragment.greenSeekBar.getProgress();
        int b = pickerFragment.blueSeekBar.getProgress();
        if (pickerFragment.previewView != null) {
            // The preview text is the eight-digit AARRGGBB hex, for example "FFFF8000".
            String hex = pickerFragment.toHex(a) + pickerFragment.toHex(r) + pickerFragment.toHex(g) + pickerFragment.toHex(b);
            // The text color is the RGB inverse, opaque since no alpha is given, so it contrasts
            // with the background: r=255, g=128, b=0 gives rgb(0, 127, 255).
            int invert = Color.rgb(255 - r, 255 - g, 255 - b);
            pickerFragment.previewView.setTextColor(invert);
            pickerFragment.previewView.setText(hex);
            // Each label is formatted with the channel's decimal value and its two-digit hex.
            pickerFragment.alphaValue.setText(pickerFragment.getString(R.string.color_value, a, pickerFragment.toHex(a)));
            pickerFragment.redValue.setText(pickerFragment.getString(R.string.color_value, r, pickerFragment.toHex(r)));
            pickerFragment.greenValue.setText(pickerFragment.getString(R.string.color_value, g, pickerFragment.toHex(g)));
            pickerFragment.blueValue.setText(pickerFragment.getString(R.string.color_value, b, pickerFragment.toHex(b)));
        }
    }
}
