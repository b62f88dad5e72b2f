/*
 * Builds the restore-defaults confirmation as a plain alert dialog; only OK has a handler,
 * ResetColorsListener, which receives this fragment, while Cancel just dismisses.
 */
package com.Evlavan.DroidMeter.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.Evlavan.DroidMeter.R;

public final class ResetDefaultsDialogFragment extends DialogFragment
{

    /**
     * Both listeners are package-private and never assigned in this class, so same-package code
     * has to set them.
     */
    ColorChangeListener confirmListener;

    ColorChangeListener cancelListener;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.fw_restore_default);
        builder.setPositiveButton(android.R.string.ok, new ResetColorsListener(this));
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.create();
    }
}
