/*
 * Paints a disc centred in the layout and sized to its shorter side, underneath the children;
 * colour and opacity are set separately, and each setter triggers a redraw.
 */
package caro.automation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that paints a filled circle of one colour behind its children (the colour swatch
 * of an RGB light row).
 */
public class CircleRelativeLayout extends RelativeLayout {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int mColor = Color.WHITE;
	private int mAlpha = 255;

	public CircleRelativeLayout(Context context) {
		this(context, null);
	}

	public CircleRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// ViewGroups skip onDraw by default, so without clearing this flag the circle would never
		// be painted.
		setWillNotDraw(false);
	}

	/** Colour of the circle (its own alpha is replaced by the one from setAlhpa). */
	public void setColor(int color) {
		mColor = color;
		invalidate();
	}

	/** Opacity of the circle, 0-255. */
	public void setAlhpa(int alpha) {
		mAlpha = alpha;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Only the RGB part of mColor is used and mAlpha supplies the alpha, so
		// setColor(0x80FF0000) with alpha 255 paints opaque red.
		mPaint.setColor(Color.argb(mAlpha, Color.red(mColor), Color.green(mColor), Color.blue(mColor)));
		// A 100x60 layout gets radius 30 centred at (50, 30), so the circle touches the top and
		// bottom edges.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mPaint);
		// Drawing the circle before calling super keeps it underneath anything the layout draws
		// itself.
		super.onDraw(canvas);
	}
}
