/*
 * Shows the license text in a WebView with an agreement checkbox, and the accept button stays
 * disabled until the box is checked. Accepting records agreement in Preferences; declining
 * finishes the hosting activity. The fragment is its own button and checkbox listener, and it
 * keeps the created dialog so the checkbox handler can toggle the positive button.
 */
package com.Evlavan.DroidMeter.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.util.DisplayUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class EulaDialogFragment extends DialogFragment implements DialogInterface.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    public static final String TAG=EulaDialogFragment.class.getSimpleName();
    private View contentView;
    private AlertDialog dialog;
    private CheckBox agreeCheck;

    public static EulaDialogFragment newInstance() {return new EulaDialogFragment();}
    /**
     * Copies the raw license resource into memory one byte at a time and decodes it with the
     * platform default charset. On an IOException it returns whatever was read up to that point.
     */
    private String readEula(int resourceId) {
        InputStream is=getResources().openRawResource(R.raw.eula);
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        try {
            int append=is.read();
            while(append!=-1){
                baos.write(append);
                append=is.read();
            }
            is.close();
        }catch(IOException e){
            e.printStackTrace();
        }
        return baos.toString();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // dialog stays null until onCreateDialog assigns it.
        if(dialog!=null){
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(isChecked);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE: Preferences.getInstance().setAgreedToEula(true); break;
            // Declining closes the host activity rather than only the dialog.
            case DialogInterface.BUTTON_NEGATIVE: getActivity().finish(); break;
            default: break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        contentView=View.inflate(getContext(), R.layout.dialog_eula, null);
        WebView eulaDetail=(WebView) DisplayUtils.findView(contentView, R.id.eula_detail);
        agreeCheck=(CheckBox) DisplayUtils.findView(contentView, R.id.agree_check);
        agreeCheck.setOnCheckedChangeListener(this);
        // The base URL points at the raw resources so relative links inside the HTML resolve
        // there.
        eulaDetail.loadDataWithBaseURL("file:///android_res/raw/", readEula(R.raw.eula), "text/html", "UTF-8", null);
        Resources res =getResources();
        // The theme-aware getColor overload is used from Android M onward, and the single-argument
        // form before that.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            eulaDetail.setBackgroundColor(res.getColor(android.R.color.transparent, null));
        }else{
            eulaDetail.setBackgroundColor(res.getColor(android.R.color.transparent));
        }
        dialog=new AlertDialog.Builder(getActivity()).setTitle(R.string.dialog_eula_title)
                .setView(contentView)
                .setPositiveButton(R.string.dialog_eula_pos_btn, this)
                .setNegativeButton(R.string.dialog_eula_neg_btn, this).create();
        // AlertDialog creates its buttons only when it is shown, so show() must come before
        // getButton, which would otherwise return null.
        dialog.show();
        // Acceptance starts blocked until the checkbox enables it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        return dialog;
    }
}
