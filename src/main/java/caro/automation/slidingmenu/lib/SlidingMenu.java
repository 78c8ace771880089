/*
 * Implements the menus by switching visibility rather than by sliding. The three child frames are
 * stacked in one FrameLayout. showMenu, showSecondaryMenu and showContent decide which menu frame
 * is VISIBLE and raise it above the content. onMeasure sizes the menus from the offset and width
 * given through the dimension setters. Touches flow onInterceptTouchEvent → checkSwipe → swipe,
 * and mDownX, mDownY and mSwiped carry one gesture's state from the down event to the move events,
 * so each gesture changes the menus at most once.
 */
package caro.automation.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A screen with a content view and up to two menus over it: the behind (left) menu and the
 * secondary (right) menu. Only one is shown at a time; a menu covers the content except for the
 * behind offset on the left menu's right side, and the right menu has its own width. All three
 * views stay in this layout (hidden ones are GONE), so findViewById finds ids in any of them.
 * With TOUCHMODE_FULLSCREEN a horizontal swipe anywhere opens or closes the menus.
 */
public class SlidingMenu extends FrameLayout {

	/** setTouchModeAbove: a swipe anywhere on the screen moves the menus. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** setMode: both the left and the right menu; any other mode has the left menu only. */
	public static final int LEFT_RIGHT = 2;

	private FrameLayout mContent;
	private FrameLayout mMenu;
	private FrameLayout mSecondaryMenu;
	private int mMode;
	private int mTouchModeAbove;
	private int mBehindOffset;
	/**
	 * Defaults to MATCH_PARENT, which onMeasure copies into the params unchanged. Without
	 * setRightBehindWidthRes the right menu therefore fills the whole width.
	 */
	private int mRightBehindWidth = LayoutParams.MATCH_PARENT;

	private float mDownX;
	private float mDownY;
	/** The current gesture has already opened or closed a menu. */
	private boolean mSwiped;
	/**
	 * The platform's scaled distance before a move counts as a drag; checkSwipe needs three times
	 * this distance sideways.
	 */
	private int mTouchSlop;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mContent = new FrameLayout(context);
		// Child order sets the drawing order. The content is added first, so either menu, once
		// visible, draws over it.
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mMenu = new FrameLayout(context);
		mMenu.setVisibility(View.GONE);
		// With a width below the parent's (set in onMeasure), Gravity.LEFT pins this frame to the
		// left edge, and Gravity.RIGHT below pins the right menu to the right edge.
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.LEFT));
		mSecondaryMenu = new FrameLayout(context);
		mSecondaryMenu.setVisibility(View.GONE);
		addView(mSecondaryMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.RIGHT));
	}

	/** The view in front of the menus (the activity's own content). */
	public void setContent(View view) {
		// Only one content view is kept; a second call drops the first view and everything in it.
		mContent.removeAllViews();
		mContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The left menu. */
	public void setMenu(View view) {
		mMenu.removeAllViews();
		mMenu.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Root of the left menu. */
	public View getMenu() {
		// Returns the view handed to setMenu, not the wrapping frame, and null before any setMenu
		// call.
		return mMenu.getChildCount() > 0 ? mMenu.getChildAt(0) : null;
	}

	/** Inflates the right menu, replacing any earlier one (its views must be looked up again). */
	public void setSecondaryMenu(int layoutResID) {
		mSecondaryMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResID, mSecondaryMenu, true);
	}

	public void setMode(int mode) {
		mMode = mode;
		// Hides an open right menu when leaving LEFT_RIGHT, so no right menu stays shown in a mode
		// that has none.
		if (mode != LEFT_RIGHT && mSecondaryMenu.getVisibility() == View.VISIBLE) {
			showContent();
		}
	}

	public void setTouchModeAbove(int touchMode) {
		mTouchModeAbove = touchMode;
	}

	/** Width of the content strip left visible beside the open left menu, from a dimension resource. */
	public void setBehindOffsetRes(int resID) {
		mBehindOffset = getResources().getDimensionPixelSize(resID);
		// requestLayout runs onMeasure again, which is where the new width reaches the menu frame.
		requestLayout();
	}

	/** Width of the right menu, from a dimension resource. */
	public void setRightBehindWidthRes(int resID) {
		mRightBehindWidth = getResources().getDimensionPixelSize(resID);
		requestLayout();
	}

	public void setShadowWidthRes(int resID) {
		setShadowWidth(getResources().getDimensionPixelSize(resID));
	}

	/** Depth of the shadow the open menu casts on the content, in pixels. */
	public void setShadowWidth(int pixels) {
		mMenu.setElevation(pixels);
		mSecondaryMenu.setElevation(pixels);
	}

	private boolean isMenuShowing() {
		return mMenu.getVisibility() == View.VISIBLE || mSecondaryMenu.getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		mSecondaryMenu.setVisibility(View.GONE);
		mMenu.setVisibility(View.VISIBLE);
		// bringToFront moves the frame to the end of the child list, so it draws and takes touches
		// above the content.
		mMenu.bringToFront();
	}

	/** Shows the right menu, or the left one when the mode has no right menu. */
	public void showSecondaryMenu() {
		if (mMode != LEFT_RIGHT) {
			showMenu();
			return;
		}
		mMenu.setVisibility(View.GONE);
		mSecondaryMenu.setVisibility(View.VISIBLE);
		mSecondaryMenu.bringToFront();
	}

	public void showContent() {
		mMenu.setVisibility(View.GONE);
		mSecondaryMenu.setVisibility(View.GONE);
	}

	public void toggle() {
		// Only ever opens the left menu; with the right menu open, toggle closes it instead.
		if (isMenuShowing()) {
			showContent();
		} else {
			showMenu();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// For a 1080 px parent and a 240 px behind offset, the left menu is 840 px wide. An offset
		// larger than the width gives 0 instead of a negative width. The params are changed before
		// super.onMeasure, so this same pass uses them.
		mMenu.getLayoutParams().width = Math.max(0, width - mBehindOffset);
		mSecondaryMenu.getLayoutParams().width = mRightBehindWidth;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mSwiped = false;
			// A touch on the content beside an open menu closes it.
			if (isMenuShowing() && !isOnShownMenu(ev.getX())) {
				showContent();
				mSwiped = true;
				// Intercepting the down event takes the whole gesture from the children, so the
				// tap that closes the menu doesn't also click the content under it. The rest of
				// the gesture comes to onTouchEvent.
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A true result takes the gesture away from the child that got the down event; that
			// child then receives ACTION_CANCEL.
			return checkSwipe(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached for gestures taken over by onInterceptTouchEvent, or ones no child wanted.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (mSwiped) {
				// onInterceptTouchEvent already closed a menu for this gesture.
				return true;
			}
			mDownX = event.getX();
			mDownY = event.getY();
			mSwiped = false;
			// Claiming the down event is what keeps later move events coming here. In any other
			// touch mode the gesture is declined.
			return mTouchModeAbove == TOUCHMODE_FULLSCREEN;
		case MotionEvent.ACTION_MOVE:
			checkSwipe(event);
			break;
		}
		return true;
	}

	/** Opens or closes a menu once per gesture when the finger has moved far enough sideways. */
	private boolean checkSwipe(MotionEvent ev) {
		// After a swipe this keeps returning true, so the gesture stays intercepted, but the menus
		// change only once.
		if (mSwiped || mTouchModeAbove != TOUCHMODE_FULLSCREEN) {
			return mSwiped;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		// Requires a clearly horizontal drag. With a 16 px touch slop, |dx| must exceed 48 and be
		// more than twice |dy|: dx 60, dy 25 swipes, while dx 60, dy 35 doesn't.
		if (Math.abs(dx) > mTouchSlop * 3 && Math.abs(dx) > Math.abs(dy) * 2) {
			swipe(dx);
			mSwiped = true;
		}
		return mSwiped;
	}

	/** A swipe to the right opens the left menu or closes the right one; to the left the opposite. */
	private void swipe(float dx) {
		if (dx > 0) {
			if (mSecondaryMenu.getVisibility() == View.VISIBLE) {
				showContent();
			} else {
				showMenu();
			}
		} else {
			if (mMenu.getVisibility() == View.VISIBLE) {
				showContent();
			} else if (mMode == LEFT_RIGHT) {
				showSecondaryMenu();
			}
		}
	}

	private boolean isOnShownMenu(float x) {
		if (mMenu.getVisibility() == View.VISIBLE) {
			// The left menu spans from 0 to its right edge, and the right menu from its left edge
			// to the layout's right side. x is in this layout's coordinates.
			return x < mMenu.getRight();
		}
		return x >= mSecondaryMenu.getLeft();
	}
}
