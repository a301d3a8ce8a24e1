/*
 * A slider over the whole numbers min..max, made of a platform SeekBar with a TextView label laid
 * along its top edge. The label is shown only during a drag and is shifted sideways. The library's
 * value bubble, by contrast, is a floating popup drawn by its own views.
 */
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Stand-in for DiscreteSeekBar (org.adw.library:discrete-seekbar, not served here): a slider over
 * the whole numbers min..max, built on the platform SeekBar, with the colour setters and the
 * value bubble (a label above the thumb while it is dragged) of the original.
 */
public class DiscreteSeekBar extends FrameLayout {

    public interface OnProgressChangeListener {
        void onProgressChanged(DiscreteSeekBar seekBar, int value, boolean fromUser);

        void onStartTrackingTouch(DiscreteSeekBar seekBar);

        void onStopTrackingTouch(DiscreteSeekBar seekBar);
    }

    private final SeekBar seekBar;
    private final TextView indicator;
    private int min = 0;
    private int max = 100;
    private int value = 0;
    private boolean indicatorPopupEnabled = true;
    private OnProgressChangeListener listener;

    public DiscreteSeekBar(Context context) {
        this(context, null);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        // The attrs go only to FrameLayout, and no dsb_ attributes such as dsb_min, dsb_max or
        // dsb_value are read. The library does read them, so here the range and value must be set
        // in code.
        super(context, attrs);
        indicator = new TextView(context);
        indicator.setVisibility(GONE);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        seekBar = new SeekBar(context);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(seekBar, lp);
        seekBar.setMax(max - min);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                int newValue = min + progress;
                if (newValue == value) return;
                value = newValue;
                updateIndicator();
                if (listener != null) listener.onProgressChanged(DiscreteSeekBar.this, value, fromUser);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                if (indicatorPopupEnabled) {
                    updateIndicator();
                    indicator.setVisibility(VISIBLE);
                }
                if (listener != null) listener.onStartTrackingTouch(DiscreteSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                indicator.setVisibility(GONE);
                if (listener != null) listener.onStopTrackingTouch(DiscreteSeekBar.this);
            }
        });
    }

    private void updateIndicator() {
        indicator.setText(String.valueOf(value));
        int range = Math.max(1, max - min);
        int track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
        indicator.setTranslationX(seekBar.getPaddingLeft() + track * (value - min) / (float) range - indicator.getWidth() / 2f);
    }

    public void setMin(int min) {
        this.min = min;
        if (max < min) max = min;
        applyRange();
    }

    public void setMax(int max) {
        this.max = max;
        if (min > max) min = max;
        applyRange();
    }

    private void applyRange() {
        int clamped = Math.max(min, Math.min(max, value));
        seekBar.setMax(max - min);
        seekBar.setProgress(clamped - min);
        setValue(clamped, false);
    }

    public void setProgress(int progress) {
        int clamped = Math.max(min, Math.min(max, progress));
        seekBar.setProgress(clamped - min);
        setValue(clamped, false);
    }

    private void setValue(int newValue, boolean fromUser) {
        if (newValue == value) return;
        value = newValue;
        if (listener != null) listener.onProgressChanged(this, value, fromUser);
    }

    public void setIndicatorPopupEnabled(boolean enabled) {
        indicatorPopupEnabled = enabled;
        if (!enabled) indicator.setVisibility(GONE);
    }

    public void setTrackColor(int color) {
        seekBar.setProgressBackgroundTintList(ColorStateList.valueOf(color));
    }

    public void setScrubberColor(int color) {
        seekBar.setProgressTintList(ColorStateList.valueOf(color));
        indicator.setTextColor(color);
    }

    public void setRippleColor(int color) {
        seekBar.setBackground(new RippleDrawable(ColorStateList.valueOf(color), null, new ColorDrawable(color)));
    }

    public void setThumbColor(int startColor, int endColor) {
        seekBar.setThumbTintList(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[0]},
                new int[]{endColor, startColor}));
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }
}
