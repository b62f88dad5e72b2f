/*
 * Hosts the settings screen and its preference list. onCreate loads a banner ad unless this is the
 * first launch. It then either shows the EULA dialog or, once the EULA is accepted, starts a
 * remote config fetch and offers an update when the config reports a newer version code. The
 * nested SettingsPreferenceFragment binds its preferences to the "PREF" file, starts the float
 * service when enabled, fills summaries, attaches a listener per preference and keeps a
 * shared-preference listener registered from onCreate to onDestroy. onResume and onPause record in
 * Preferences whether this screen is visible.
 */
package com.Evlavan.DroidMeter.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.FirebaseTaskListener;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.service.FloatService;
import com.Evlavan.DroidMeter.ui.EulaDialogFragment;
import com.Evlavan.DroidMeter.ui.UpdateDialogFragment;
import com.Evlavan.util.DisplayUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class SettingsActivity extends AppCompatActivity {
    public static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Package-private fields; both stay null on the first launch, when no ad is created.
     */
    FrameLayout adContainer;
    NativeExpressAdView adView;
    private AdListener adListener = new SettingsAdListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setElevation(0);
        }
        // No ad is shown on the very first launch; the smart banner fills the container's width
        // and picks its own height.
        if (adView == null && !Preferences.getInstance().isAppFirstLaunch()) {
            adView = new NativeExpressAdView(this);
            adView.setAdUnitId(getString(R.string.setting_banner_ad_id));
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdListener(adListener);
            adContainer = (FrameLayout) DisplayUtils.findView(this, R.id.ad_container);
            if (this.adContainer != null) {
                this.adContainer.addView(adView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                adView.loadAd(adRequest);
            }
        }
        // Until the EULA is accepted, only the EULA dialog is shown, and no remote config fetch or
        // update check runs.
        if (Preferences.getInstance().isAgreedToEula()) {
            // check if there is an update to perform
            final Preferences preferences = Preferences.getInstance();
            // The config object is kept on the shared Preferences instance, so later onCreate
            // calls reuse it and skip this setup.
            if (preferences.remoteConfig == null) {
                preferences.remoteConfig = FirebaseRemoteConfig.getInstance();
                FirebaseRemoteConfigSettings remoteConfigSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setDeveloperModeEnabled(false)
                    .build();
                preferences.remoteConfig.setConfigSettings(remoteConfigSettings);
                // Defaults come from an XML resource in the "configns:firebase" namespace, the
                // same namespace the reads below use.
                preferences.remoteConfig.setDefaults(R.xml.default_remote_config, "configns:firebase");
            }
            // With 21600 seconds, a fetch within six hours of the last one may be served from
            // cache; FirebaseTaskListener receives the completion.
            preferences.remoteConfig
                .fetch(21600L)
                .addOnCompleteListener(new FirebaseTaskListener(preferences));
            FirebaseRemoteConfig remoteConfig = preferences.remoteConfig;
            // The fetch above finishes asynchronously, so this check reads the values active right
            // now, not the ones that fetch returns; the first launch skips the check entirely.
            if (!Preferences.getInstance().isAppFirstLaunch()) {
                long configCode = remoteConfig.getValue("app_version_code", "configns:firebase").asLong();
                long versionCode = (long) DisplayUtils.getVersionCode();
                // For example, a config code of 42 against an installed code of 40 shows the
                // dialog with the config's version name.
                if (configCode > versionCode) {
                    String latestVersionName = remoteConfig.getValue("app_version_name", "configns:firebase").asString();
                    Bundle arguments = new Bundle();
                    arguments.putString("ARG_VERSION_NAME", latestVersionName);
                    UpdateDialogFragment.newInstance(arguments)
                        .show(getSupportFragmentManager(), TAG);
                }
            }
        }
        else {
            EulaDialogFragment.newInstance()
                .show(getSupportFragmentManager(), EulaDialogFragment.TAG);
        }
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroyDrawingCache();
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // The flag is cleared before the superclass pause and set after the superclass resume, so
        // it is true only while this screen is resumed.
        Preferences.getInstance().setSettingsVisible(false);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Preferences.getInstance().setSettingsVisible(true);
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Preference list for the screen; every lookup uses a key from string resources, and most
     * results are used without a null check, so each key must exist in R.xml.settings.
     */
    public static class SettingsPreferenceFragment extends PreferenceFragment {

        private SharedPreferences preferences;
        ListView listView;
        private final int[] ids = new int[]{R.string.key_monitor_mode_category,
            R.string.key_monitor_mode_enabled, R.string.key_monitor_mode_transparent_bg,
            R.string.key_monitor_mode_display_upload, R.string.key_monitor_mode_display_app_count};

        /**
         * Registered at the end of onCreate and unregistered in onDestroy.
         */
        private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener
            = new UnitTypeChangeListener(this);

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The file name must be set before addPreferencesFromResource so the inflated
            // preferences read and write "PREF" instead of the default file.
            getPreferenceManager().setSharedPreferencesName("PREF");
            addPreferencesFromResource(R.xml.settings);
            preferences = getPreferenceManager().getSharedPreferences();
            // Each time this fragment is created, the float service is started if the stored
            // switch is on.
            if (Preferences.getInstance().isEnabled()) {
                FloatService.startService(getActivity());
            }
            findPreference(getString(R.string.key_enabled))
                .setOnPreferenceChangeListener(new FloatServiceSwitchListener(this));

            // Explicit component for the system data usage screen, opened in a new, cleared task;
            // if the key_show_stat lookup or setIntent throws, the error is printed and setup
            // continues.
            Intent intent = new Intent();
            intent.setClassName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            try {
                findPreference(getString(R.string.key_show_stat)).setIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            final ListPreference showNetworkSubType = (ListPreference) findPreference(getString(R.string.key_show_network_subtype));
            // The stored value must be a numeric string that indexes display_network_type: "1"
            // shows the array's second entry, and a null or non-numeric value throws.
            final int index = Integer.valueOf(showNetworkSubType.getValue());
            CharSequence display = getResources().getStringArray(R.array.display_network_type)[index];
            showNetworkSubType.setSummary(display);
            showNetworkSubType.setOnPreferenceChangeListener(new NetworkTypeChangeListener(this, showNetworkSubType));

            final ListPreference showOnType = (ListPreference) findPreference(getString(R.string.key_show_on_type_new));
            String networkType = showOnType.getValue();
            showOnType.setSummary(Preferences.getInstance().getNetworkTypeName(networkType));
            showOnType.setOnPreferenceChangeListener(new ShowOnTypeSummaryListener(this, showOnType));

            final ListPreference monitorUnitListPref = (ListPreference) findPreference(getString(R.string.key_show_unit_type));
            // The unit summary shows the raw stored value, not an entry label.
            monitorUnitListPref.setSummary(monitorUnitListPref.getValue());
            monitorUnitListPref.setOnPreferenceChangeListener(new ListSummaryListener(this, monitorUnitListPref));

            Preference fontSize = findPreference(getString(R.string.key_display_size));
            fontSize.setOnPreferenceClickListener(new DisplaySizeClickListener(this));

            // On API 23 and later the whole monitor mode category is emptied and removed; the
            // app-count click handler is attached only on older versions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                    final PreferenceCategory monitorModeCategory = (PreferenceCategory) findPreference(getString(R.string.key_monitor_mode_category));
                    monitorModeCategory.removeAll();
                    PreferenceScreen preferenceScreen = (PreferenceScreen) findPreference(getString(R.string.key_preference_screen));
                    preferenceScreen.removePreference(monitorModeCategory);
                }
            }
            else {
                final Preference monitorModeDisplayAppCount = findPreference(getString(R.string.key_monitor_mode_display_app_count));
                monitorModeDisplayAppCount.setOnPreferenceClickListener(new AppCountClickListener(this));

            }

            try {
                PackageInfo pinfo = getActivity().getPackageManager().getPackageInfo(
                    getActivity().getPackageName(), 0);
                Preference about = findPreference(getString(R.string.key_about));
                about.setSummary(pinfo.versionName);
            } catch (Exception e) {
                // the version summary is left unset
            }
            findPreference(getString(R.string.key_appearance)).setOnPreferenceClickListener(new ColorSettingsClickListener(this));
            preferences.registerOnSharedPreferenceChangeListener(preferenceListener);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            if (view != null) {
                // Padding on the framework list is zeroed so rows reach the edges.
                listView = (ListView) view.findViewById(android.R.id.list);
                listView.setPadding(0, 0, 0, 0);
                // The showcase is scheduled only when both first-time flags are set; the pre-draw
                // listener lets it run once the list has been laid out.
                if (Preferences.getInstance().isFloatViewFirstLaunch() && Preferences.getInstance().isFirstInstall()) {
                    final ViewTreeObserver observer = listView.getViewTreeObserver();
                    observer.addOnPreDrawListener(new ShowcaseOnPreDrawListener(this));
                }
            }
            return view;
        }

        @Override
        public void onDestroy() {
            preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            super.onDestroy();
        }

    }
}
