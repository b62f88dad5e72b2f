/*
 * Drives ColorSettingActivity through its preference list. row finds a row by identity with the
 * fragment's Preference, click clicks it and returns the latest dialog, and ok confirms a dialog
 * and idles. The tests check that a recreated screen still holds one fragment, that the colour
 * picker stores the chosen ARGB value while the preview and the row swatch follow, and that
 * restoring defaults writes the resource colours back. getFwColor indices 0 to 3 go with the
 * indicator, upload, download and background keys.
 */
package com.Evlavan.DroidMeter.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v4.content.ContextCompat;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.ui.ColorPickerDialogFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ColorSettingActivityTest extends AppCase {
    private ColorSettingActivity activity;
    private ListView list;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        activity = Robolectric.buildActivity(ColorSettingActivity.class).setup().get();
        idle();
        list = (ListView) activity.findViewById(android.R.id.list);
    }

    private int row(String key) {
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content);
        // The Preference is matched by identity, so the position counts every row the adapter
        // lists, category rows included.
        for (int i = 0; ; i++)
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) return i;
    }

    private AlertDialog click(String key) {
        int i = row(key);
        // A null view is enough here; the position and id are both the adapter row.
        list.performItemClick(null, i, i);
        idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private int textColor(int id) {
        return ((TextView) activity.findViewById(id)).getCurrentTextColor();
    }

    private int swatch(String key) {
        // The child index equals the adapter position only while the list is scrolled to the top,
        // which holds right after start.
        return ((TextView) list.getChildAt(row(key)).findViewById(R.id.color_indicator)).getCurrentTextColor();
    }

    private static void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void recreatedScreenKeepsOneColourList() {
        activity = Robolectric.buildActivity(ColorSettingActivity.class).setup().recreate().get();
        idle();
        // Recreation restores the fragment, and the activity must not add a second one on top of
        // it.
        assertEquals(1, activity.getFragmentManager().getFragments().size());
    }

    @Test
    public void pickerStoresTheColourAndPreviewAndSwatchFollow() {
        start();
        Preferences preferences = Preferences.getInstance();
        assertEquals(preferences.getFwColor(0), textColor(R.id.network_type));
        assertEquals(preferences.getFwColor(1), textColor(R.id.upload_value_view));
        assertEquals(preferences.getFwColor(2), textColor(R.id.download_value_view));
        assertEquals(preferences.getFwColor(2), swatch("key_fw_download"));

        AlertDialog dialog = click("key_fw_download");
        // The picker is shown as a fragment under ColorSettingActivity.TAG.
        assertTrue(activity.getFragmentManager().findFragmentByTag(ColorSettingActivity.TAG) instanceof ColorPickerDialogFragment);
        ((SeekBar) dialog.findViewById(R.id.seekbar_alpha)).setProgress(0x80);
        ((SeekBar) dialog.findViewById(R.id.seekbar_red)).setProgress(200);
        ((SeekBar) dialog.findViewById(R.id.seekbar_green)).setProgress(30);
        ((SeekBar) dialog.findViewById(R.id.seekbar_blue)).setProgress(10);
        TextView preview = (TextView) dialog.findViewById(R.id.color_preview);
        // The preview text is AARRGGBB hex: 0x80, 200=C8, 30=1E and 10=0A.
        assertEquals("80C81E0A", preview.getText().toString());
        // The preview's text colour is the opaque complement of the pick: 255-200=55, 255-30=225,
        // 255-10=245.
        assertEquals(Color.rgb(55, 225, 245), preview.getCurrentTextColor());
        ok(dialog);
        int picked = Color.argb(0x80, 200, 30, 10);
        // The pick is stored under index 2, the download colour, and the preview and swatch below
        // show it without a restart.
        assertEquals(picked, preferences.getFwColor(2));
        assertEquals(picked, textColor(R.id.download_value_view));
        assertEquals(picked, swatch("key_fw_download"));
    }

    @Test
    public void restoreDefaultsWritesTheDefaultColoursBack() {
        // All four colours are set to red before start, so the screen begins with values that
        // differ from the defaults.
        for (String key : new String[]{"key_fw_indicator", "key_fw_upload", "key_fw_download", "key_fw_background"})
            Preferences.setInt(key, Color.RED);
        start();
        assertEquals(Color.RED, textColor(R.id.download_value_view));
        ok(click("key_fw_restore_default"));
        int[] defaults = {R.color.fw_default_indicator, R.color.fw_default_upload, R.color.fw_default_download,
                R.color.fw_default_background};
        for (int i = 0; i < 4; i++)
            assertEquals(ContextCompat.getColor(activity, defaults[i]), Preferences.getInstance().getFwColor(i));
        // Both the preview and the upload swatch refresh in place after the restore.
        assertEquals(Preferences.getInstance().getFwColor(2), textColor(R.id.download_value_view));
        assertEquals(Preferences.getInstance().getFwColor(1), swatch("key_fw_upload"));
    }
}
