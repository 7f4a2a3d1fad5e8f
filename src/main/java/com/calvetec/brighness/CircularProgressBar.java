/*
 * Draws a faint full ring, then a white arc for the progress running clockwise from the top, with
 * the title and subtitle centred. The setters store a value and invalidate, so onDraw always reads
 * the current fields. animateProgressTo drives setProgress over 1.5 s and forwards each step, the
 * start and the end to a listener.
 */
package com.calvetec.brighness;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A progress circle (0..100) with a title and a subtitle in it.
 */
public class CircularProgressBar extends View {

	public interface ProgressAnimationListener {
		void onAnimationStart();

		void onAnimationProgress(int progress);

		void onAnimationFinish();
	}

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;
	private String title = "";
	private String subTitle = "";

	public CircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		circlePaint.setStyle(Paint.Style.STROKE);
		// The 10 dp stroke is converted to pixels: at density 2.0 it becomes 20 px.
		circlePaint.setStrokeWidth(10 * getResources().getDisplayMetrics().density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(Color.WHITE);
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}

	public void setTitle(String title) {
		this.title = title;
		invalidate();
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
		invalidate();
	}

	public void animateProgressTo(int start, int end, final ProgressAnimationListener listener) {
		ValueAnimator animator = ValueAnimator.ofInt(start, end);
		animator.setDuration(1500);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				int value = (Integer) animation.getAnimatedValue();
				setProgress(value);
				// The listener must not be null, since every callback dereferences it.
				listener.onAnimationProgress(value);
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				listener.onAnimationStart();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				listener.onAnimationFinish();
			}
		});
		animator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = circlePaint.getStrokeWidth();
		// The oval is inset by the full stroke width on each side, so the stroke, drawn centred on
		// the oval's edge, stays inside the view.
		oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		circlePaint.setColor(0x55FFFFFF);
		canvas.drawArc(oval, 0, 360, false, circlePaint);
		circlePaint.setColor(Color.WHITE);
		// The sweep is progress as a share of 360°, starting at -90°, the top. Progress 25 gives a
		// 90° arc ending at 3 o'clock, and 100 closes the ring. Values outside 0..100 are not
		// clamped.
		canvas.drawArc(oval, -90, 360f * progress / 100, false, circlePaint);
		// Text sizes scale with the view's height. A 200 px view gets a 40 px title on the centre
		// line and a 20 px subtitle with its baseline at 136 px.
		textPaint.setTextSize(getHeight() / 5f);
		canvas.drawText(title, getWidth() / 2f, getHeight() / 2f, textPaint);
		textPaint.setTextSize(getHeight() / 10f);
		canvas.drawText(subTitle, getWidth() / 2f, getHeight() * 0.68f, textPaint);
	}
}
