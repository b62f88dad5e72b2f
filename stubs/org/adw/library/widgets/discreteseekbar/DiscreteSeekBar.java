// Stand-in for the DiscreteSeekBar library widget: a platform SeekBar that reports each progress
// change, from the user or from setProgress, to its OnProgressChangeListener.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {
    /** Told each new progress value. */
    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);
    }

    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readLayoutValues(attrs);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (listener != null)
                    listener.onProgressChanged(DiscreteSeekBar.this, progress, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
    }

    /** Takes the widget's own layout attributes dsb_max and dsb_value, when a layout gives them. */
    private void readLayoutValues(AttributeSet attrs) {
        if (attrs == null)
            return;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("dsb_max".equals(attrs.getAttributeName(i)))
                setMax(attrs.getAttributeIntValue(i, getMax()));
        }
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("dsb_value".equals(attrs.getAttributeName(i)))
                setProgress(attrs.getAttributeIntValue(i, getProgress()));
        }
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }
}
