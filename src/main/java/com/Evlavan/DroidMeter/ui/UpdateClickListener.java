/*
 * Builds a VIEW intent for a market: URI that names the running app's package, and starts it from
 * the update dialog's fragment.
 */
package com.Evlavan.DroidMeter.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Update dialog's positive button: opens this app's page in the store.
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
    private UpdateDialogFragment fragment;

    UpdateClickListener(UpdateDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The package comes from the host activity, so the click must happen while the fragment is
        // attached.
        Uri uri = Uri.parse("market://details?id=" + fragment.getActivity().getPackageName());
        fragment.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
