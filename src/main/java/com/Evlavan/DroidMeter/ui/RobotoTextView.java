package com.Evlavan.DroidMeter.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.Evlavan.DroidMeter.R;

/**
 * TextView that uses one of two asset fonts, picked by the RobotoTextView font attribute. A value
 * of 0, or no value, selects Roboto-Light; any other value selects the icon font. Views created
 * from code always get the light font.
 */
public class RobotoTextView extends TextView {
    private static Typeface lightTypeface;
    private static Typeface iconTypeface;
    public RobotoTextView(Context context) {
        super(context);
        useLightFont();
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a=getContext().obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
        int font=a.getInteger(R.styleable.RobotoTextView_font, 0);
        if(font==0) {
            useLightFont();
        }else{
            useIconFont();
        }
        a.recycle();
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a=getContext().obtainStyledAttributes(attrs, R.styleable.RobotoTextView);
        int font=a.getInteger(R.styleable.RobotoTextView_font, 0);
        if(font==0){
            useLightFont();
        }else{
            useIconFont();
        }
        a.recycle();
    }

    /**
     * The typefaces are static and created on first use, so each asset font is loaded once and
     * then shared across views.
     */
    public synchronized final void useLightFont() {
        if(lightTypeface==null){
            lightTypeface=Typeface.createFromAsset(getContext().getAssets(), "Roboto-Light.ttf");
        }
        setTypeface(lightTypeface);
    }

    public synchronized final void useIconFont() {
        if(iconTypeface==null){
            iconTypeface=Typeface.createFromAsset(getContext().getAssets(), "Icons.ttf");
        }
        setTypeface(iconTypeface);
    }
}
