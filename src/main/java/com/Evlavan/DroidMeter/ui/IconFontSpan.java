/*
 * Text span that draws its range in the Icons.ttf asset font. The typeface is loaded once and
 * cached in a static field shared by every instance. Drawing and measuring apply it the same way,
 * so measured widths match what is drawn.
 */
package com.Evlavan.DroidMeter.ui;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.Evlavan.DroidMeter.Application;

public class IconFontSpan extends TypefaceSpan {
    private static Typeface iconTypeface;
    public IconFontSpan() {
        // The family name given to the superclass goes unused, because both update methods are
        // overridden.
        super("");
        if(iconTypeface==null){
            iconTypeface=Typeface.createFromAsset(Application.instance.getAssets(), "Icons.ttf");
        }
    }
    // Fakes the bold and italic styles that the new typeface lacks.
    private static void applyTypeface(Paint paint, Typeface newTypeface){
        Typeface oldTypeface=paint.getTypeface();
        int oldStyle=(oldTypeface==null)?0:oldTypeface.getStyle();
        // For example, a bold old typeface and a plain icon typeface give fake = BOLD, so bold is
        // faked and no skew is added.
        int fake=oldStyle&~newTypeface.getStyle();
        if((fake&Typeface.BOLD)!=0) paint.setFakeBoldText(true);
        if((fake&Typeface.ITALIC)!=0) paint.setTextSkewX(-0.25f);
        paint.setTypeface(newTypeface);
    }
    @Override
    public void updateDrawState(TextPaint ds) {applyTypeface(ds, iconTypeface);}
    @Override
    public void updateMeasureState(TextPaint paint) {applyTypeface(paint, iconTypeface);}
}
