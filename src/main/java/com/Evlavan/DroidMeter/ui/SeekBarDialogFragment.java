/*
 * Modal dialog with one discrete seek bar for an integer preference; the key, default value and
 * title come from the arguments. The bar starts at the stored value, or at the default if none is
 * stored. Every move writes straight through SeekBarListener, so OK needs no handler, while Cancel
 * goes to SeekBarSaveListener, which writes the default back.
 */
package com.Evlavan.DroidMeter.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.util.DisplayUtils;

import org.adw.library.widgets.discreteseekbar.DiscreteSeekBar;

public final class SeekBarDialogFragment extends DialogFragment {
    public static String titleKey="EXTRA_TITLE";
    public static String keyKey="EXTRA_KEY";
    public static String defaultKey="EXTRA_DEFAULT_VALUE";

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(getActivity());
        // A missing title yields "" and the dialog is shown without one.
        String title=getArguments().getString(titleKey, "");
        if(!TextUtils.isEmpty(title)) dialogBuilder.setTitle(title);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            // On Lollipop and later a Material alert style is requested.
            setStyle(android.R.style.Theme_Material_Dialog_Alert, android.R.style.Theme_Material);
        }
        // Bundle.getInt yields 0 when no default was passed.
        int defaultValue=getArguments().getInt(defaultKey);
        String key=getArguments().getString(keyKey, "");
        View contentView=View.inflate(getActivity(), R.layout.dialog_seekbar, null);
        int startValue= Preferences.getInstance().getInt(key, defaultValue);
        DiscreteSeekBar seekBar=(DiscreteSeekBar)DisplayUtils.findView(contentView, R.id.seekbar);
        seekBar.setProgress(startValue);
        seekBar.setOnProgressChangeListener(new SeekBarListener(this, key));
        dialogBuilder.setView(contentView);
        dialogBuilder.setPositiveButton(getString(android.R.string.ok), null);
        dialogBuilder.setNegativeButton(getString(android.R.string.cancel), new SeekBarSaveListener(this, key, defaultValue));
        setCancelable(false);
        return dialogBuilder.create();
    }
}
