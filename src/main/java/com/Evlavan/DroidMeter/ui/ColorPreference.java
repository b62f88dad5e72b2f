/*
 * Preference row that shows a small color swatch in its widget frame, using the color stored for
 * the preference's own key. onBindView keeps the row view so that refresh, called through
 * ColorRefreshListener after a save, can rebuild the swatch later. Before the first bind, an
 * update does nothing.
 */
package com.Evlavan.DroidMeter.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.Evlavan.DroidMeter.R;
import com.Evlavan.DroidMeter.data.Preferences;
import com.Evlavan.util.DisplayUtils;

public class ColorPreference extends Preference implements ColorRefreshListener {
    private View itemView;
    private LinearLayout widgetFrame;
    private RobotoTextView colorIndicator;

    public ColorPreference(Context context) {
        super(context);
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void refresh() {updateIndicator();}

    /**
     * Each call clears the widget frame and inflates a fresh indicator, so repeated refreshes
     * never stack swatches. The stored color is applied as the indicator's text color, drawn over
     * the shared background drawable.
     */
    public final void updateIndicator() {
        if(itemView!=null){
            widgetFrame=(LinearLayout)itemView.findViewById(android.R.id.widget_frame);
            widgetFrame.setVisibility(View.VISIBLE);
            widgetFrame.removeAllViews();
            View indicatorView=View.inflate(getContext(), R.layout.color_indicator, null);
            colorIndicator=(RobotoTextView) DisplayUtils.findView(indicatorView, R.id.color_indicator);
            widgetFrame.addView(indicatorView);
            // The params are read after addView, because adding a child without params gives it
            // default LinearLayout params, which makes this cast valid.
            LinearLayout.LayoutParams params=(LinearLayout.LayoutParams)indicatorView.getLayoutParams();
            params.width= DisplayUtils.dpToPx(20.0F);
            params.height= DisplayUtils.dpToPx(20.0F);
            indicatorView.setLayoutParams(params);
            colorIndicator.setTextColor(Preferences.getInstance().getFwColorByKey(getKey()));
            Drawable bgDrawable= ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.color_indicator_bg,
                    getContext().getTheme());
            ViewCompat.setBackground(colorIndicator, bgDrawable);
        }
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        this.itemView=view;
        updateIndicator();
    }
}
