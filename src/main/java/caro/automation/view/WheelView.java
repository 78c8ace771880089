/*
 * Keeps the selected index and a pixel drag offset; touch moves update both, and onDraw places the
 * neighbouring items around the middle, shifted by that offset. The item height is twice the text
 * size and sets both the measured height and the size of one drag step. An adapter with items is
 * needed for drawing and touch: without one, only the background is drawn and touches are
 * declined.
 */
package caro.automation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical picker wheel: shows a few items of a WheelAdapter with the current one in the middle
 * between two lines. Dragging up or down moves the current item one step per item height; on
 * release the wheel rests on the item in the middle. A cyclic wheel wraps from the last item to the
 * first and back.
 */
public class WheelView extends View {

	private WheelAdapter adapter;
	/**
	 * How many rows of height the measure asks for; onDraw also draws one extra row above and
	 * below, so rows sliding in during a drag are visible.
	 */
	private int visibleItems = 5;
	private boolean cyclic;
	/**
	 * Index of the item in the middle; setCurrentItem keeps new values within the adapter's range.
	 */
	private int currentItem;

	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	/**
	 * Y of the previous touch event, so each move adds only the change since then.
	 */
	private float lastY;
	/** Drag distance not yet turned into item steps, in pixels. */
	private float scrollOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		textPaint.setTextSize(20 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.GRAY);
		linePaint.setStrokeWidth(density);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects an item; out-of-range indexes wrap on a cyclic wheel and are ignored otherwise. */
	public void setCurrentItem(int index) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		if (index < 0 || index >= count) {
			if (!cyclic) {
				return;
			}
			// The double modulo also maps negatives into range: index -1 with 5 items gives ((-1 %
			// 5) + 5) % 5 = 4.
			index = ((index % count) + count) % count;
		}
		currentItem = index;
		invalidate();
	}

	private int getItemHeight() {
		// At density 2 the text is 40 px, so one item is 80 px high.
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// Asks for exactly visibleItems rows plus padding; resolveSize lets the parent's limit
		// win.
		int wanted = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(wanted, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		float x = getWidth() / 2f;
		// With 5 visible items, half is 2 and the loop draws offsets -3..3.
		int half = visibleItems / 2;
		int count = adapter.getItemsCount();
		for (int i = -half - 1; i <= half + 1; i++) {
			int index = currentItem + i;
			if (cyclic) {
				// On a cyclic wheel every slot wraps into range, so with fewer items than slots
				// the same item can appear twice.
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			// Rows sit one item height apart from the centre and all shift by the drag offset, so
			// a 30 px drag moves every row down 30 px.
			float y = centerY + i * itemHeight + scrollOffset;
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// drawText takes a baseline, so subtracting half of ascent plus descent centres the
			// text vertically on y.
			canvas.drawText(text, x, y - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
		// The two lines bound the middle slot, which is one item height tall.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			scrollOffset = 0;
			// Stops a scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			scrollOffset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// Dragging down by one item height brings the previous item to the middle.
			while (Math.abs(scrollOffset) >= itemHeight) {
				// A downward drag (positive offset) steps back, and each step takes one item
				// height off the offset: a 170 px drag with 80 px items makes two steps and leaves
				// 10 px.
				int step = scrollOffset > 0 ? -1 : 1;
				int next = currentItem + step;
				// At the end of a non-cyclic wheel the leftover drag is dropped, so the wheel does
				// not pull past the first or last item.
				if (!cyclic && (next < 0 || next >= adapter.getItemsCount())) {
					scrollOffset = 0;
					break;
				}
				setCurrentItem(next);
				scrollOffset += step * itemHeight;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a remainder of more than half an item moves one more step, so the wheel
			// rests on the item nearest the middle; the offset is then cleared.
			if (Math.abs(scrollOffset) > getItemHeight() / 2) {
				setCurrentItem(currentItem + (scrollOffset > 0 ? -1 : 1));
			}
			scrollOffset = 0;
			invalidate();
			break;
		}
		return true;
	}
}
