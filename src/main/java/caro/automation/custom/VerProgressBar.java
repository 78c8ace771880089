/*
 * Draws itself entirely in onDraw from one progress value. setProgress stores the value and
 * invalidates. The clamp to 0-100 happens only at draw time, so the stored value itself may lie
 * outside that range.
 */
package caro.automation.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Vertical bar of 0-100 %: a pale track filled from the bottom up to the progress. Values above
 * 100 fill the whole bar; negative values show it empty.
 */
public class VerProgressBar extends View {

	private int progress;
	private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VerProgressBar(Context context) {
		this(context, null);
	}

	public VerProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VerProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// White at alpha 60 of 255, so the track is see-through over the background.
		trackPaint.setColor(Color.argb(60, 255, 255, 255));
		barPaint.setColor(Color.rgb(0x33, 0xB5, 0xE5));
	}

	/** @param percent 0-100 */
	public void setProgress(int percent) {
		progress = percent;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int top = getPaddingTop();
		int right = getWidth() - getPaddingRight();
		int bottom = getHeight() - getPaddingBottom();
		// The track fills the area inside the padding; the bar is drawn over it.
		canvas.drawRect(left, top, right, bottom, trackPaint);
		int percent = Math.max(0, Math.min(100, progress));
		// With no padding, height 200 and progress 25 give barTop = 200 - 200*25/100 = 150, so the
		// bottom 50 px are filled.
		float barTop = bottom - (bottom - top) * percent / 100f;
		canvas.drawRect(left, barTop, right, bottom, barPaint);
	}
}
