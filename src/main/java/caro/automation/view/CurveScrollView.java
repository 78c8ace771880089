/*
 * ViewGroup that stacks its children vertically and shifts each one sideways by its vertical
 * position, so the column follows a curve. Vertical drags move mTop by a fixed step and request a
 * new layout. Moves are intercepted so children never receive drags. The layout assumes every
 * child is as tall as the first.
 */
package caro.automation.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 子控件竖直排列、沿弧形摆放并可竖直滚动的容器
 */
@SuppressWarnings("unused")
public class CurveScrollView extends ViewGroup {
	private int mTouchSlop;
	int top = 0;
	int mBottom;
	private int mTop = 0;
	private float density;

	float dx = 0;
	float dy = 0;

	float temX = 0;
	float temY = 0;

	public CurveScrollView(Context context) {
		this(context, null);
	}

	public CurveScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CurveScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	// 将比例转成dpi
	private void init(Context context) {
		density = getResources().getDisplayMetrics().density;
		ViewConfiguration configuration = ViewConfiguration.get(context);
		// Half the paging touch slop is used as the fixed distance scrolled per move event.
		mTouchSlop = configuration.getScaledPagingTouchSlop() / 2;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		for (int i = 0; i < this.getChildCount(); i++) {
			View childView = getChildAt(i);
			measureChild(childView, widthMeasureSpec, heightMeasureSpec);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int center = height / 2;
		// The horizontal shift tops out at 75dp, converted to pixels through density.
		int maxOffset = (int) (75 * density);
		top = mTop;
		// mTop is clamped so that content never starts below the top edge.
		if (top > 0)
			top = 0;
		// Scroll range is the total child height minus the view height, using child 0's height for
		// all; at least one child is needed because child 0 is dereferenced.
		mBottom = getChildAt(0).getMeasuredHeight() * getChildCount() - height;
		for (int i = 0; i < getChildCount(); i++) {
			View childAt = getChildAt(i);
			int left = 0;
			// Above the middle the shift grows linearly, e.g. height 800, density 2, maxOffset 150
			// and a child top of 200 gives left 75. Below it, left = 2*maxOffset -
			// top*maxOffset/(center - 20dp), so top 400 gives about 133 and the curve bends back.
			if (top < center) {
				left = top * maxOffset / center;
				childAt.layout(left, top, left + childAt.getMeasuredWidth(),
						top + childAt.getMeasuredHeight());
			} else {
				left = (int) (maxOffset + maxOffset - top * maxOffset
						/ (center - 20 * density));
				childAt.layout(left, top, left + childAt.getMeasuredWidth(), top
						+ childAt.getMeasuredHeight());
			}
			top += childAt.getMeasuredHeight();
		}
		top = 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			dx = event.getX();
			dy = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A finger moving down raises mTop toward 0, and a finger moving up lowers it until
			// the scroll range mBottom is used up.
			if (event.getY() > temY) { // 往上滑
				if (mTop < 0) {
					mTop += mTouchSlop;
					requestLayout();
				}
			} else { // 往下滑
				if ((-mTop) < mBottom) {
					mTop -= mTouchSlop;
					requestLayout();
				}
			}
			temX = event.getX();
			temY = event.getY();
			break;
		}

		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// Down is let through so children still get taps, while any move is taken over and
			// scrolls this view instead.
			return false;
		case MotionEvent.ACTION_MOVE:
			return true;
		}

		return false;
	}
}
