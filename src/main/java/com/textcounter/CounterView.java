/*
 * One Runnable, posted on the view's own queue, steps currentValue and reschedules itself until
 * the value reaches endValue, then shows endValue exactly and stops. start resets to startValue
 * and drops any pending step first, so a restart never runs two counters at once. With autoStart
 * on, setStartValue and setEndValue each restart the count, so whichever is called second decides
 * the run.
 */
package com.textcounter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.textcounter.formatters.DecimalFormatter;

/**
 * Counts from a start value up to an end value by increment every timeInterval ms, showing each
 * value through its formatter (or as a whole number with auto format on).
 */
public class CounterView extends TextView {

	private boolean autoFormat = true;
	private boolean autoStart = true;
	private DecimalFormatter formatter;
	private float increment = 1f;
	private long timeInterval = 5;
	private float startValue;
	private float endValue;
	private float currentValue;

	private final Runnable counter = new Runnable() {
		@Override
		public void run() {
			if (currentValue >= endValue) {
				show(endValue);
				return;
			}
			show(currentValue);
			// Steps of 10 from 0 to 25 show 0, 10 and 20, then 25, since 30 passes the end. The
			// increment must be positive for the count to reach endValue.
			currentValue += increment;
			postDelayed(this, timeInterval);
		}
	};

	public CounterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void show(float value) {
		// Auto format, on by default, takes precedence over any formatter. Rounding shows 2.5 as
		// 3.
		if (autoFormat || formatter == null) {
			setText(String.valueOf(Math.round(value)));
		} else {
			setText(formatter.format(value));
		}
	}

	public void setAutoFormat(boolean autoFormat) {
		this.autoFormat = autoFormat;
	}

	public void setFormatter(DecimalFormatter formatter) {
		this.formatter = formatter;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	public void setIncrement(float increment) {
		this.increment = increment;
	}

	public void setTimeInterval(long timeInterval) {
		this.timeInterval = timeInterval;
	}

	public void setStartValue(float startValue) {
		this.startValue = startValue;
		if (autoStart) {
			start();
		}
	}

	public void setEndValue(float endValue) {
		this.endValue = endValue;
		if (autoStart) {
			start();
		}
	}

	public void start() {
		removeCallbacks(counter);
		currentValue = startValue;
		post(counter);
	}

	public void setStartValueWith_new(float startValue, float endValue, long timeInterval, float increment) {
		this.startValue = startValue;
		this.endValue = endValue;
		this.timeInterval = timeInterval;
		this.increment = increment;
		start();
	}
}
