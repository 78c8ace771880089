/*
 * Turns a horizontal SeekBar on its side. Measuring and sizing pass width and height to the parent
 * swapped, drawing is rotated, and touches become progress from the vertical position. Since the
 * parent's own touch handling is bypassed, the start and stop tracking callbacks are sent from
 * here, while progress changes reach the listener through setProgress.
 */
package caro.automation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * SeekBar drawn and dragged vertically: the bottom is 0 and the top is the maximum.
 */
public class VerticalSeekBar extends SeekBar {

	/**
	 * Kept so onTouchEvent can report the start and stop of tracking itself.
	 */
	private OnSeekBarChangeListener mListener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		mListener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The parent lays out its track as if the view were h wide and w high.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The parent measured with swapped specs, so its measured height is the real width and its
		// measured width the real height.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// The horizontal bar is drawn turned a quarter to the left, so its start is at the bottom.
		canvas.rotate(-90);
		// After the -90 rotation the drawing runs upward, and shifting by -height brings it back
		// into view with 0 at the bottom.
		canvas.translate(-getHeight(), 0);
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// A disabled bar ignores touches and leaves them to its parents.
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mListener != null)
				mListener.onStartTrackingTouch(this);
			setFromTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			setFromTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			setFromTouch(event);
			if (mListener != null)
				mListener.onStopTrackingTouch(this);
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mListener != null)
				mListener.onStopTrackingTouch(this);
			break;
		}
		// Every event is consumed, so the bar keeps the whole gesture.
		return true;
	}

	private void setFromTouch(MotionEvent event) {
		// Track length is the view height minus the left and right paddings, which run along the
		// track once the bar is rotated.
		int height = getHeight() - getPaddingLeft() - getPaddingRight();
		if (height <= 0) {
			return;
		}
		float fromBottom = getHeight() - getPaddingLeft() - event.getY();
		// Distance above the bottom padding is scaled to max: with height 200, no padding, max 100
		// and a touch at y 50, fromBottom is 150 and progress is 75.
		int progress = Math.round(getMax() * fromBottom / height);
		// Touches beyond either end are clamped to 0..max.
		setProgress(Math.max(0, Math.min(getMax(), progress)));
		// The progress is set from code, so the bar is resized by hand to redraw the thumb.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}
}
