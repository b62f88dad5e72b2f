/*
 * Shows a live preview of the colors stored under the fw keys. onCreate builds sample views for a
 * network glyph and upload and download values, adds ColorSettingFragment to the content container
 * on first creation, then paints every stored color. A change for one key arrives through
 * onColorChanged, which recolors only the view tied to that key, while refreshColors reapplies the
 * whole set and is what ColorSettingCallback calls. A native ad is loaded under the preview,
 * ColorSettingAdListener shows or hides its container, and the ad follows the activity's pause,
 * resume and destroy.
 */
package com.Evlavan.DroidMeter.activity;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.DroidMeter.ui.IconFontSpan;
import com.Evlavan.DroidMeter.ui.RobotoTextView;
import com.Evlavan.util.DisplayUtils;
import com.text.span.SpanBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;

public class ColorSettingActivity extends AppCompatActivity implements com.Evlavan.DroidMeter.ui.ColorChangeListener
{
    public static final String TAG = ColorSettingActivity.class.getSimpleName();
    private AdListener adListener = new ColorSettingAdListener(this);
    /**
     * Package-private hook; calling onChanged on it reapplies every preview color through
     * refreshColors.
     */
    ColorChangeListener colorCallback = new ColorSettingCallback(this);
    /**
     * Assigned only when onCreate adds a new fragment, so it stays null after a restore.
     */
    private ColorSettingFragment fragment;
    /**
     * Package-private so ColorSettingAdListener can change its visibility; null until onCreate
     * looks it up, and it stays null if the layout has no R.id.ad_container.
     */
    FrameLayout adContainer;
    private NativeExpressAdView adView;
    private View rootView;
    private RobotoTextView networkTypeView;
    private RobotoTextView uploadValueView;
    private RobotoTextView downloadValueView;

    /**
     * Reapplies the stored colors by running onColorChanged once per key, so the views assigned in
     * onCreate must already exist.
     */
    final void refreshColors()
    {
        onColorChanged(getString(R.string.key_fw_background));
        onColorChanged(getString(R.string.key_fw_indicator));
        onColorChanged(getString(R.string.key_fw_upload));
        onColorChanged(getString(R.string.key_fw_seperator));
        onColorChanged(getString(R.string.key_fw_download));
    }

    @Override
    public final void onColorChanged(final String key)
    {
        // The color is read before the key is matched; a key that matches no branch below leaves
        // the preview as it is.
        int color = Preferences.getInstance().getFwColorByKey(key);
        if (key.equals(getString(R.string.key_fw_background)))
        {
            Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.float_bg, getTheme());
            // SRC_IN keeps the drawable's alpha and replaces its color, so the background keeps
            // its shape but takes the stored color.
            drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            ViewCompat.setBackground(rootView, drawable);
        }
        else if (key.equals(getString(R.string.key_fw_indicator)))
        {
            networkTypeView.setTextColor(color);
        }
        else if (key.equals(getString(R.string.key_fw_upload)))
        {
            uploadValueView.setTextColor(color);
        }
        else if (key.equals(getString(R.string.key_fw_download)))
        {
            downloadValueView.setTextColor(color);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        getSharedPreferences("PREF", MODE_PRIVATE);
        setContentView(R.layout.color_setting_activity);
        // Added after setContentView, because the fragment is placed into R.id.content from that
        // layout.
        // After a restore the saved fragment is back in the container already.
        if (savedInstanceState == null) {
            fragment = new ColorSettingFragment();
            getFragmentManager().beginTransaction()
                .add(R.id.content, fragment)
                .commit();
        }

        ((RobotoTextView) DisplayUtils.findView(this, android.R.id.title)).setText(R.string.color_setting_preview);
        rootView = DisplayUtils.findView(this, R.id.root);
        networkTypeView = (RobotoTextView) DisplayUtils.findView(this, R.id.network_type);
        uploadValueView = (RobotoTextView) DisplayUtils.findView(this, R.id.upload_value_view);
        downloadValueView = (RobotoTextView) DisplayUtils.findView(this, R.id.download_value_view);

        // The network indicator is drawn as an icon-font glyph rather than an image.
        networkTypeView.useIconFont();
        networkTypeView.setVisibility(View.VISIBLE);
        networkTypeView.setText(R.string.ic_wifi);
        uploadValueView.setVisibility(View.VISIBLE);
        // Each value line starts with an arrow glyph in the icon font at 0.8 of the text size,
        // followed by sample text in the normal font.
        SpanBuilder uploadSpannable = new SpanBuilder(getString(R.string.ic_arrow_up_1), new IconFontSpan(),
            new RelativeSizeSpan(0.8f));
        uploadSpannable.appendText(getString(R.string.test_value));
        SpanBuilder downloadSpannable = new SpanBuilder(getString(R.string.ic_arrow_down_1), new IconFontSpan(),
            new RelativeSizeSpan(0.8f));
        downloadSpannable.appendText(getString(R.string.test_value));

        uploadValueView.setText(uploadSpannable);
        downloadValueView.setText(downloadSpannable);
        // Adding 0.5 before the int cast rounds to the nearest pixel: a 12.6 px dimension plus 27
        // px from dpToPx(9) gives 40.1, stored as 40.
        int textSizePx = (int) (getResources().getDimension(R.dimen.float_window_text_size) + DisplayUtils.dpToPx(9) +
            0.5f);
        // The network glyph runs at 80 percent of that size, so 32 px for a size of 40.
        networkTypeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 0.8f * textSizePx);
        uploadValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        downloadValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);

        // Colors are applied only after every view that onColorChanged touches has been assigned.
        refreshColors();
        // A fresh instance always has adView null here; the ad spans the full width and is 100 dp
        // tall.
        if (adView == null)
        {
            adView = new NativeExpressAdView(this);
            adView.setAdUnitId(getString(R.string.natived_ad_id_01));
            adView.setAdSize(new AdSize(AdSize.FULL_WIDTH, 100));
            adView.setAdListener(adListener);
            adContainer = (FrameLayout) DisplayUtils.findView(this, R.id.ad_container);
            // Without the container the ad view is created but never loaded; onDestroy still
            // releases it.
            if (adContainer != null)
            {
                adContainer.addView(adView);
                AdRequest adRequest = new AdRequest.Builder()
                    .build();
                adView.loadAd(adRequest);
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Released before super.onDestroy and cleared so that later null checks skip it.
        if (adView != null)
        {
            adView.destroyDrawingCache();
            adView.destroy();
            adView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean result;

        int itemId = item.getItemId();
        // The up arrow finishes this screen instead of navigating to a parent.
        if (android.R.id.home == itemId)
        {
            finish();
            result = true;
        }
        else
        {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    @Override
    protected void onPause()
    {
        if (adView != null)
        {
            // The ad pauses before the activity does, and in onResume it resumes after the
            // activity.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        if (adView != null)
        {
            adView.resume();
        }
    }
}
