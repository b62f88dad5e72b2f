/*
 * Shows a modal dialog with four discrete seek bars for alpha, red, green and blue, started from
 * the color stored for the key passed in the arguments. Every bar change goes to one shared
 * ColorSeekListener, which rebuilds the color field and updates the preview and value labels.
 * Pressing OK hands the fragment to ColorSaveListener, which writes color under colorKey into
 * prefs and notifies the two optional listeners. The fields are package-private so those helper
 * classes can read and write them directly.
 */
package com.Evlavan.DroidMeter.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.util.DisplayUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public class ColorPickerDialogFragment extends DialogFragment {
    DiscreteSeekBar alphaSeekBar, redSeekBar, greenSeekBar, blueSeekBar;
    TextView previewView;
    TextView alphaValue, redValue, greenValue, blueValue;
    String colorKey;
    int color;
    SharedPreferences prefs;
    public ColorRefreshListener refreshListener;
    public ColorChangeListener colorChangeListener;

    public static ColorPickerDialogFragment newInstance(Bundle args) {
        ColorPickerDialogFragment fragment=new ColorPickerDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Formats one 0–255 channel as two uppercase hex digits: 10 gives "a", which is padded to
     * "0A", and 255 gives "FF".
     */
    String toHex(int x){
        String hex=Integer.toHexString(x).toUpperCase(getResources().getConfiguration().locale);
        if(hex.length()<2) hex="0"+hex;
        return hex;
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back and outside taps do not dismiss the dialog, so it closes only through OK or Cancel.
        setCancelable(false);
        prefs=getActivity().getSharedPreferences("PREF", Context.MODE_MULTI_PROCESS);
        View content=View.inflate(getActivity(), R.layout.color_dialog, null);
        previewView=(TextView)DisplayUtils.findView(content, R.id.color_preview);
        alphaValue=(TextView)DisplayUtils.findView(content, R.id.alpha_value);
        redValue=(TextView)DisplayUtils.findView(content, R.id.red_value);
        greenValue=(TextView)DisplayUtils.findView(content, R.id.green_value);
        blueValue=(TextView)DisplayUtils.findView(content, R.id.blue_value);
        alphaSeekBar=(DiscreteSeekBar)DisplayUtils.findView(content, R.id.seekbar_alpha);
        redSeekBar=(DiscreteSeekBar)DisplayUtils.findView(content, R.id.seekbar_red);
        greenSeekBar=(DiscreteSeekBar)DisplayUtils.findView(content, R.id.seekbar_green);
        blueSeekBar=(DiscreteSeekBar)DisplayUtils.findView(content, R.id.seekbar_blue);
        // seekListener is a field set at construction, so it is already non-null when
        // onCreateDialog attaches it.
        alphaSeekBar.setOnProgressChangeListener(seekListener);
        redSeekBar.setOnProgressChangeListener(seekListener);
        greenSeekBar.setOnProgressChangeListener(seekListener);
        blueSeekBar.setOnProgressChangeListener(seekListener);
        // Without arguments the picker starts fully opaque.
        alphaSeekBar.setProgress(255);
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        Bundle args=getArguments();
        if(args!=null){
            builder.setTitle(args.getString("EXTRA_TITLE"));
            colorKey=args.getString("EXTRA_KEY_NAME");
            // color is set here so that OK saves the stored value even if no bar is moved. For
            // example, 0x80FF0000 seeds the bars with alpha 128, red 255, green 0 and blue 0.
            color= Preferences.getInstance().getFwColorByKey(colorKey);
            previewView.setBackgroundColor(color);
            alphaSeekBar.setProgress(Color.alpha(Preferences.getInstance().getFwColorByKey(colorKey)));
            redSeekBar.setProgress(Color.red(Preferences.getInstance().getFwColorByKey(colorKey)));
            greenSeekBar.setProgress(Color.green(Preferences.getInstance().getFwColorByKey(colorKey)));
            blueSeekBar.setProgress(Color.blue(Preferences.getInstance().getFwColorByKey(colorKey)));
        }
        builder.setPositiveButton(android.R.string.ok, new ColorSaveListener(this));
        // Cancel has no listener, so nothing is written.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setView(content);
        return builder.create();
    }
    private DiscreteSeekBar.OnProgressChangeListener seekListener=new ColorSeekListener(this);
}
