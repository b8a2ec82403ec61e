/*
 * Stand-in for the RangeSliderView library view: two seek bars choose the lower and upper value
 * among the range values; every change reports the pair (the lower never passes the upper).
 */
package me.tom.range.slider;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.List;

public class RangeSliderView extends LinearLayout {
    public abstract static class OnValueChangedListener {
        public abstract void onValueChanged(int minValue, int maxValue);

        public String parseMinValueDisplayText(int minValue) {
            return String.valueOf(minValue);
        }

        public String parseMaxValueDisplayText(int maxValue) {
            return String.valueOf(maxValue);
        }
    }

    private final SeekBar minBar;
    private final SeekBar maxBar;
    private List<Integer> values = new ArrayList<>();
    private OnValueChangedListener listener;

    public RangeSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        minBar = new SeekBar(context);
        maxBar = new SeekBar(context);
        addView(minBar);
        addView(maxBar);
        SeekBar.OnSeekBarChangeListener changes = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (!fromUser) {
                    return;
                }
                if (bar == minBar && progress > maxBar.getProgress()) {
                    minBar.setProgress(maxBar.getProgress());
                } else if (bar == maxBar && progress < minBar.getProgress()) {
                    maxBar.setProgress(minBar.getProgress());
                }
                if (listener != null && !values.isEmpty()) {
                    listener.onValueChanged(getMinValue(), getMaxValue());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        };
        minBar.setOnSeekBarChangeListener(changes);
        maxBar.setOnSeekBarChangeListener(changes);
    }

    public void setRangeValues(List<Integer> values) {
        this.values = new ArrayList<>(values);
        minBar.setMax(values.size() - 1);
        maxBar.setMax(values.size() - 1);
        maxBar.setProgress(values.size() - 1);
    }

    public void setMinAndMaxValue(int minValue, int maxValue) {
        minBar.setProgress(Math.max(0, values.indexOf(minValue)));
        maxBar.setProgress(Math.max(0, values.indexOf(maxValue)));
    }

    public int getMinValue() {
        return values.get(minBar.getProgress());
    }

    public int getMaxValue() {
        return values.get(maxBar.getProgress());
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        this.listener = listener;
    }
}
