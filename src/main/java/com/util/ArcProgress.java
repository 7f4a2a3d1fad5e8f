/*
 * Custom view that draws a 270-degree track with a filled arc for progress over max, a percentage
 * in the middle and a smaller caption below. Setters store state and call invalidate, and onDraw
 * rebuilds every shape from the view's current size.
 */
package com.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open arc (270 degrees) filled for progress over max, with the percentage in its middle and
 * a bottom text under it.
 */
public class ArcProgress extends View {

	private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int max = 100;
	private int progress;
	private float textSize;
	private String bottomText = "";

	public ArcProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Stroke width and default text size are given in dp and scaled by density; at density 3
		// the 8 dp stroke is 24 px.
		float density = getResources().getDisplayMetrics().density;
		arcPaint.setStyle(Paint.Style.STROKE);
		arcPaint.setStrokeCap(Paint.Cap.ROUND);
		arcPaint.setStrokeWidth(8 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
		textSize = 40 * density;
	}

	public void setMax(int max) {
		// A max of zero or less becomes 1, so onDraw never divides by zero.
		this.max = max > 0 ? max : 1;
		invalidate();
	}

	public void setProgress(int progress) {
		// Capped with the max in force at call time, so set max first; a later, smaller max does
		// not recap a stored progress.
		this.progress = Math.min(progress, max);
		invalidate();
	}

	public String getBottomText() {
		return bottomText;
	}

	public void setBottomText(String bottomText) {
		this.bottomText = bottomText;
		invalidate();
	}

	/** Size of the percentage text, in pixels. */
	public void setTextSize(float textSize) {
		this.textSize = textSize;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = arcPaint.getStrokeWidth();
		// Insets the oval by the stroke width so the round-capped stroke, centred on the path,
		// stays inside the view.
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		arcPaint.setColor(0x55FFFFFF);
		// Angles run clockwise from 3 o'clock, so starting at 135 (lower left) and sweeping 270
		// ends lower right and leaves the bottom open.
		canvas.drawArc(oval, 135, 270, false, arcPaint);
		arcPaint.setColor(Color.WHITE);
		// The multiplication is done in float before dividing: progress 45 of 100 gives 270 * 45 /
		// 100 = 121.5 degrees.
		canvas.drawArc(oval, 135, 270f * progress / max, false, arcPaint);
		textPaint.setTextSize(textSize);
		// Integer division truncates: progress 2 of 3 shows 2 * 100 / 3 = 66%.
		canvas.drawText(progress * 100 / max + "%", getWidth() / 2f, getHeight() / 2f, textPaint);
		// The caption is a tenth of the view height, and its baseline sits at 80% of the height.
		textPaint.setTextSize(getHeight() / 10f);
		canvas.drawText(bottomText.trim(), getWidth() / 2f, getHeight() * 0.8f, textPaint);
	}
}
