/*
 * Draws the showcase highlight as a circle cut into a bitmap that is filled with the background
 * color, then copies that bitmap onto the target canvas. The radius is fixed at construction and
 * reported both as the blocked radius and, doubled, as the showcase size.
 */
package com.Evlavan.DroidMeter.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.support.v4.content.res.ResourcesCompat;

import com.Evlavan.DroidMeter.R;
import com.github.amlcurran.showcaseview.ShowcaseDrawer;

public final class ShowcaseCircle implements ShowcaseDrawer {
    private final float radius;
    private final Paint bitmapPaint;
    private int backgroundColor;
    private Paint clearPaint = new Paint();
    public ShowcaseCircle(Resources resources, Resources.Theme theme, float radius) {
        // With source alpha 0, MULTIPLY gives a result alpha of Sa*Da = 0, so drawing with this
        // paint leaves the circle transparent.
        clearPaint.setColor(0x00FFFFFF);
        clearPaint.setAlpha(0);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.MULTIPLY));
        clearPaint.setAntiAlias(true);
        bitmapPaint = new Paint();
        ResourcesCompat.getDrawable(resources, R.drawable.cling_bleached, theme);
        // A zero radius, or one below the showcase_radius dimension, is replaced by
        // showcase_radius_outer. For example, if showcase_radius resolves to 94 px, a requested 50
        // falls back to the outer value.
        this.radius = (radius == 0 || radius < resources.getDimension(R.dimen.showcase_radius))?resources.getDimension(R.dimen.showcase_radius_outer):radius;
    }
    /**
     * getShowcaseWidth() and getShowcaseHeight() both return the diameter. For example, a radius of 48 gives 96.
     */
    @Override public int getShowcaseWidth() {return (int) (radius*2f);}
    /**
     * The highlight color is ignored, because the circle is always cut transparent.
     */
    @Override public void setShowcaseColour(int x) {}
    @Override public void erase(Bitmap bitmap) {bitmap.eraseColor(backgroundColor);}
    /**
     * scaleMultiplier is not applied: the circle is centered at (x, y) with the fixed radius.
     */
    @Override public void drawShowcase(Bitmap bitmap, float x, float y, float scaleMultiplier) {new Canvas(bitmap).drawCircle(x, y, radius, clearPaint);}
    @Override public void drawToCanvas(Canvas canvas, Bitmap bitmap) {canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);}
    @Override public int getShowcaseHeight() {return (int)(radius*2f);}
    @Override public void setBackgroundColour(int x) {this.backgroundColor = x;}
    @Override public float getBlockedRadius() {return radius;}
}
