/*
 * Dialog announcing an available app update, with the new version name from the arguments shown in
 * its message. When no version name is given, only the icon and title appear. The positive button
 * goes to an UpdateClickListener built with this fragment, and the negative button just dismisses.
 */
package com.Evlavan.DroidMeter.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.Evlavan.DroidMeter.R;

public final class UpdateDialogFragment extends DialogFragment {

    public static UpdateDialogFragment newInstance(Bundle args) {
        UpdateDialogFragment fragment=new UpdateDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
       // newInstance always sets arguments, and a missing name falls back to "".
       String newVersionName=getArguments().getString("ARG_VERSION_NAME", "");
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_launcher);
        builder.setTitle(R.string.app_update_dialog_title);
        if(!TextUtils.isEmpty(newVersionName)){
            builder.setMessage(getString(R.string.app_update_dialog_content, newVersionName));
        }
        builder.setPositiveButton(R.string.app_update_dialog_pos_btn, new UpdateClickListener(this));
        builder.setNegativeButton(R.string.app_update_dialog_neg_btn, null);
        return builder.create();
    }
}
