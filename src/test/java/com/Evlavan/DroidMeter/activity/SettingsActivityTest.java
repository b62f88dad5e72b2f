/*
 * Drives SettingsActivity end to end: the EULA dialog, the remote version check, the float switch,
 * list, seek-bar and link rows, and the two guided tours. start builds and idles the activity,
 * then takes the settings fragment. click finds a row by identity with the fragment's Preference
 * and clicks it, and choose then picks an entry in the list dialog that opens. skipFirstStart
 * agrees to the EULA and calls both first-launch setters with false before start. Server values
 * are static, so they are cleared after each test. The test subscribes itself to the bus only
 * where it collects SettingChangedEvents.
 */
package com.Evlavan.DroidMeter.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Evlavan.DroidMeter.AppCase;
import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.DisplayUnit;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.event.SettingChangedEvent;
import com.Evlavan.DroidMeter.service.FloatService;
import com.Evlavan.DroidMeter.ui.EulaDialogFragment;
import com.github.amlcurran.showcaseview.ShowcaseView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import static com.google.firebase.remoteconfig.FirebaseRemoteConfig.SERVER_VALUES;
import static com.google.firebase.remoteconfig.FirebaseRemoteConfig.setServerValue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsActivityTest extends AppCase {
    private final List<SettingChangedEvent> events = new ArrayList<>();
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    private SettingsActivity activity;
    private PreferenceFragment fragment;

    /**
     * Collects every SettingChangedEvent posted while the test is registered; only the float
     * switch test registers it.
     */
    @Subscribe
    public void on(SettingChangedEvent event) {
        events.add(event);
    }

    @After
    public void clearServer() {
        SERVER_VALUES.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void start() {
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settings_fragment);
    }

    private static void skipFirstStart() {
        Preferences.setAgreedToEula(true);
        Preferences.setAppFirstLaunchDone(false);
        Preferences.setFloatViewFirstLaunchDone(false);
    }

    private void click(String key) {
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) == fragment.findPreference(key)) list.performItemClick(null, i, i);
        idle();
    }

    private void choose(String key, int index) {
        click(key);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, index, index);
        idle();
    }

    private CharSequence summary(String key) {
        return fragment.findPreference(key).getSummary();
    }

    private AlertDialog dialog(String tag) {
        // Dialogs shown as support DialogFragments are found through their tag.
        return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    private List<ShowcaseView> tours() {
        List<ShowcaseView> tours = new ArrayList<>();
        ViewGroup decor = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < decor.getChildCount(); i++)
            if (decor.getChildAt(i) instanceof ShowcaseView) tours.add((ShowcaseView) decor.getChildAt(i));
        return tours;
    }

    private static void pressButton(ShowcaseView tour) {
        for (int i = 0; i < tour.getChildCount(); i++)
            if (tour.getChildAt(i) instanceof Button) tour.getChildAt(i).performClick();
        idle();
    }

    @Test
    public void startShowsTheSettingsList() {
        start();
        assertNotNull(fragment.findPreference("key_enabled"));
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // More than ten rows shows the whole preference screen was inflated, not just the first
        // row.
        assertTrue(list.getAdapter().getCount() > 10);
    }

    @Test
    public void eulaAcceptNeedsTheBoxAndDeclineCloses() {
        start();
        AlertDialog dialog = dialog(EulaDialogFragment.TAG);
        // The "\\A" delimiter reads the whole raw resource as one token, for comparing with what
        // the WebView loaded.
        String eula = new Scanner(activity.getResources().openRawResource(R.raw.eula)).useDelimiter("\\A").next();
        assertEquals(eula, shadowOf((WebView) dialog.findViewById(R.id.eula_detail)).getLastLoadDataWithBaseURL().data);
        Button accept = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Accept stays disabled until the agree box is checked.
        assertFalse(accept.isEnabled());
        ((CheckBox) dialog.findViewById(R.id.agree_check)).setChecked(true);
        assertTrue(accept.isEnabled());
        accept.performClick();
        idle();
        assertTrue(Preferences.isAgreedToEula());
        // After accepting, the dialog is gone and the activity keeps running.
        assertFalse(dialog.isShowing() || activity.isFinishing());

        // Clearing the prefs file drops the agreement, so the next start shows the EULA again;
        // declining finishes the activity and stores no agreement.
        activity.getSharedPreferences("PREF", 0).edit().clear().commit();
        start();
        dialog(EulaDialogFragment.TAG).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertFalse(Preferences.isAgreedToEula());
    }

    @Test
    public void higherRemoteVersionOffersTheStorePage() {
        skipFirstStart();
        // The remote version code 2 is taken as newer than the installed app, so the update dialog
        // appears with the remote version name in its message.
        setServerValue("configns:firebase", "app_version_code", "2");
        setServerValue("configns:firebase", "app_version_name", "2.0");
        start();
        AlertDialog dialog = dialog(SettingsActivity.TAG);
        assertTrue(((TextView) dialog.findViewById(android.R.id.message)).getText().toString().contains("2.0"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent store = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.Evlavan.DroidMeter", store.getDataString());

        setServerValue("configns:firebase", "app_version_code", "1");
        start();
        // With a remote code of 1, no update dialog is added under SettingsActivity.TAG.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SettingsActivity.TAG));
    }

    @Test
    public void floatSwitchStartsTheServiceAndOffTearsItDown() {
        skipFirstStart();
        start();
        // With the switch off at start, no service is started.
        assertNull(app.getNextStartedService());
        EventBus.getDefault().register(this);
        click("key_enabled");
        assertTrue(Preferences.isEnabled());
        assertEquals(FloatService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        start();
        // A new start with the switch already on starts FloatService again, and posts no teardown
        // while the switch is on.
        assertEquals(FloatService.class.getName(), app.getNextStartedService().getComponent().getClassName());
        assertTrue(events.isEmpty());
        click("key_enabled");
        assertFalse(Preferences.isEnabled());
        // Switching off posts the type 1 teardown and starts no service.
        assertEquals(1, events.get(0).type);
        assertNull(app.getNextStartedService());
    }

    @Test
    public void listRowsShowTheChosenValue() {
        skipFirstStart();
        start();
        // The default summaries before any choice: network detail, any network type and KB/s.
        assertEquals("Network detail", summary("key_show_network_subtype"));
        assertEquals("Any", summary("key_show_on_type_new"));
        assertEquals("KB/s", summary("key_show_unit_type"));
        assertEquals(DisplayUnit.KBytes, Preferences.getInstance().getUnitType(false));
        choose("key_show_network_subtype", 1);
        assertEquals("Network type", summary("key_show_network_subtype"));
        choose("key_show_on_type_new", 1);
        assertEquals("Wi-Fi", summary("key_show_on_type_new"));
        choose("key_show_unit_type", 3);
        assertEquals("MB/s", summary("key_show_unit_type"));
        // Index 3 of the unit list gives MB/s, and getUnitType(false) reads MBytes back, so the
        // summary and the stored value agree.
        assertEquals(DisplayUnit.MBytes, Preferences.getInstance().getUnitType(false));
    }

    @Test
    public void seekDialogsStoreMovesAndCancelWritesTheDefault() {
        skipFirstStart();
        Preferences.setInt("key_display_size", 3);
        start();
        // The monitor mode category is not in the list under these preferences.
        assertNull(fragment.findPreference("key_monitor_mode_category"));
        click("key_display_size");
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        SeekBar bar = (SeekBar) dialog.findViewById(R.id.seekbar);
        assertEquals(3, bar.getProgress());
        bar.setProgress(4);
        // Moving the bar stores the value at once, with no OK pressed.
        assertEquals(4, Preferences.getInt("key_display_size", 0));
        dialog.onBackPressed();
        idle();
        // Back does not close this dialog.
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The negative button writes 1, not the 3 the dialog opened with.
        assertEquals(1, Preferences.getInt("key_display_size", 0));

        // The app count row isn't listed, so its listener is called directly, with a null
        // preference.
        new AppCountClickListener((SettingsActivity.SettingsPreferenceFragment) fragment).onPreferenceClick(null);
        idle();
        dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The app count dialog opens at 5 and is titled with the display app count string.
        assertEquals(5, ((SeekBar) dialog.findViewById(R.id.seekbar)).getProgress());
        assertEquals(activity.getString(R.string.monitor_mode_display_app_count), shadowOf(dialog).getTitle());
    }

    @Test
    public void aboutDataUsageAndAppearanceRows() {
        skipFirstStart();
        start();
        // The about row's summary shows the version name.
        assertEquals("1.0", summary("key_about"));
        click("key_show_stat");
        // The data usage row opens the system settings' data usage activity by class name.
        assertEquals("com.android.settings.Settings$DataUsageSummaryActivity",
                app.getNextStartedActivity().getComponent().getClassName());
        click("key_appearance");
        assertEquals(ColorSettingActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsTourButtonHidesIt() {
        Preferences.setAgreedToEula(true);
        start();
        ShowcaseView tour = tours().get(0);
        assertTrue(tour.isShowing());
        pressButton(tour);
        assertFalse(tour.isShowing());
        // Pressing the settings tour's button also records that the app's first launch is done.
        assertFalse(Preferences.isAppFirstLaunch());
    }

    @Test
    public void floatTourOnFirstSwitchOn() {
        Preferences.setAgreedToEula(true);
        Preferences.setAppFirstLaunchDone(false);
        start();
        // The tours already shown are counted first, so the float tour is found at the next index.
        int before = tours().size();
        click("key_enabled");
        List<ShowcaseView> tours = tours();
        assertEquals(before + 1, tours.size());
        ShowcaseView tour = tours.get(before);
        assertTrue(tour.isShowing());
        pressButton(tour);
        assertFalse(tour.isShowing());
        // Pressing the float tour's button records that the float view's first launch is done.
        assertFalse(Preferences.isFloatViewFirstLaunch());
    }
}
