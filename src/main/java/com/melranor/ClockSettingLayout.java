package com.melranor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A 12-hour dial. Dragging reports onStateChanged(true), then the position as a fraction of the
 * dial (0 at 12 o'clock, clockwise), and the release, which the view takes as a click,
 * onStateChanged(false).
 */
public class ClockSettingLayout extends View {

	private DialSliderListener listener;

	/**
	 * Fraction of the dial; values past 1 (PM) are drawn modulo 1.
	 */
	float angle;

	private final Drawable dial;

	private final Drawable indicator;

	public ClockSettingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dial = getResources().getDrawable(R.drawable.silder);
		indicator = getResources().getDrawable(R.drawable.silderbar);
		setOnClickListener(new ClockSettingClickListener(this));
	}

	public void setOnClockSettingChangeListener(DialSliderListener listener) {
		this.listener = listener;
	}

	public void setAngle(float angle) {
		this.angle = angle;
		invalidate();
	}

	/**
	 * The click that ends a touch ends the setting.
	 */
	void onSettingClick() {
		listener.onStateChanged(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			listener.onStateChanged(true);
			break;
		case MotionEvent.ACTION_MOVE:
			double turn = Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()) / (2 * Math.PI);
			setAngle((float) (turn + 1) % 1);
			listener.onPositionChanged(angle);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			performClick();
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		dial.setBounds(0, 0, getWidth(), getHeight());
		dial.draw(canvas);
		// The indicator is a bar as high as the dial, turned about the centre.
		canvas.rotate(angle % 1 * 360, getWidth() / 2f, getHeight() / 2f);
		int half = getWidth() * indicator.getIntrinsicWidth() / indicator.getIntrinsicHeight() / 2;
		indicator.setBounds(getWidth() / 2 - half, 0, getWidth() / 2 + half, getHeight());
		indicator.draw(canvas);
	}
}
