package com.Evlavan.DroidMeter.activity;

import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppCase {
    @Test
    public void startShowsTheSettingsList() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
        assertNotNull(fragment.findPreference("key_enabled"));
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        assertTrue(list.getAdapter().getCount() > 10);
    }

    @Test
    public void secondStart() {
        Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }
}
