// Stand-in for the drag-sort-listview library's controller (with the IScrollerHor hook of the fork this app used): only the members this app calls.
package com.mobeta.android.dslv;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Reads the touches of its DragSortListView.
 * <ul>
 * <li>Sorting: with drag init mode ON_LONG_PRESS a long press on the drag handle (the view with
 * the drag handle id inside the row, or the whole row for id 0) starts a drag; other modes start
 * it when the finger moves vertically from the handle. The row follows the finger, and on
 * touch-up DropListener.drop(from, to) gets the row's position and the one under the finger.</li>
 * <li>Horizontal slides (only with fling removal or an IScrollerHor): the row follows the finger. With removal enabled in fling mode (1) a
 * slide longer than a quarter of the list width calls RemoveListener.remove. The IScrollerHor
 * gets move(position, offset) while sliding and stop(offset) at the end, the offset being the
 * slide in percent of the list width (negative to the left).</li>
 * <li>With removal enabled in click mode (0) a tap on the view with the click-remove id removes
 * its row.</li>
 * </ul>
 */
public class DragSortController implements View.OnTouchListener {

    public static final int ON_LONG_PRESS = 2;
    private static final int CLICK_REMOVE = 0;
    private static final int FLING_REMOVE = 1;

    public interface IScrollerHor {
        void stop(int offset);

        void move(int position, int offset);
    }

    private final DragSortListView mListView;
    private final int mTouchSlop;
    private int mDragHandleId;
    private int mClickRemoveId;
    private boolean mRemoveEnabled;
    private boolean mSortEnabled = true;
    /**
     * Long press is the default here, whereas the library's controller defaults to ON_DOWN (0),
     * which starts a drag as soon as the finger lands on the handle.
     */
    private int mDragInitMode = ON_LONG_PRESS;
    private int mRemoveMode = FLING_REMOVE;
    private IScrollerHor mScrollerHor;

    private float mDownX;
    private float mDownY;
    private int mDownPosition = -1;
    private boolean mOnHandle;
    private boolean mMoved;
    private boolean mDragging;
    private boolean mSliding;
    private int mDropPosition;
    private View mTouchedRow;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            if (!mMoved && !mSliding) {
                startDrag();
            }
        }
    };

    public DragSortController(DragSortListView dslv) {
        mListView = dslv;
        mTouchSlop = ViewConfiguration.get(dslv.getContext()).getScaledTouchSlop();
    }

    public void setDragHandleId(int id) {
        mDragHandleId = id;
    }

    public void setClickRemoveId(int id) {
        mClickRemoveId = id;
    }

    public void setRemoveEnabled(boolean enabled) {
        mRemoveEnabled = enabled;
    }

    public void setSortEnabled(boolean enabled) {
        mSortEnabled = enabled;
    }

    public void setDragInitMode(int mode) {
        mDragInitMode = mode;
    }

    public void setRemoveMode(int mode) {
        mRemoveMode = mode;
    }

    public void setIScrollerHor(IScrollerHor scrollerHor) {
        mScrollerHor = scrollerHor;
    }

    /** The list feeds its touches in before handling them; this only tells whether one is held. */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        return mDragging || mSliding;
    }

    /** Returns true while the touch belongs to a drag or a slide. */
    boolean onListTouch(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                reset();
                mDownX = x;
                mDownY = y;
                int listPosition = mListView.pointToPosition((int) x, (int) y);
                mDownPosition = mListView.toItemPosition(listPosition);
                if (mDownPosition >= 0) {
                    mTouchedRow = mListView.getChildAt(listPosition - mListView.getFirstVisiblePosition());
                    mOnHandle = isOn(mDragHandleId, x, y);
                    if (mSortEnabled && mOnHandle && mDragInitMode == ON_LONG_PRESS) {
                        mListView.postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // the row under the finger is found with the dragged row back in its place
                    mTouchedRow.setTranslationY(0);
                    int over = mListView.toItemPosition(mListView.pointToPosition((int) mDownX, (int) y));
                    if (over >= 0) {
                        mDropPosition = over;
                    }
                    // Only this dimmed row moves, by translation, whereas the library drags a
                    // floating copy, shifts the other rows to make room and scrolls the list near
                    // its edges.
                    mTouchedRow.setTranslationY(y - mDownY);
                    return true;
                }
                if (mSliding) {
                    mTouchedRow.setTranslationX(x - mDownX);
                    if (mScrollerHor != null) {
                        mScrollerHor.move(mDownPosition, offsetPercent(x));
                    }
                    return true;
                }
                float dx = x - mDownX;
                float dy = y - mDownY;
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                    mListView.removeCallbacks(mLongPress);
                    if (mDownPosition < 0) {
                        return false;
                    }
                    if (Math.abs(dy) > Math.abs(dx)) {
                        // Other modes wait here for a vertical move past the touch slop, so
                        // ON_DOWN does not start the drag on touch-down as it does in the library.
                        if (mSortEnabled && mOnHandle && mDragInitMode != ON_LONG_PRESS) {
                            startDrag();
                            return true;
                        }
                    } else if (mTouchedRow != null
                            && ((mRemoveEnabled && mRemoveMode == FLING_REMOVE) || mScrollerHor != null)) {
                        mSliding = true;
                        holdParents();
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_UP:
                mListView.removeCallbacks(mLongPress);
                if (mDragging) {
                    mTouchedRow.setTranslationY(0);
                    mTouchedRow.setAlpha(1f);
                    mDragging = false;
                    mListView.drop(mDownPosition, mDropPosition);
                    return true;
                }
                if (mSliding) {
                    mTouchedRow.setTranslationX(0);
                    mSliding = false;
                    // Removal here goes by distance, more than a quarter of the list width,
                    // whereas the library removes a row on a fast enough fling.
                    if (mRemoveEnabled && mRemoveMode == FLING_REMOVE
                            && Math.abs(x - mDownX) > mListView.getWidth() / 4f) {
                        mListView.remove(mDownPosition);
                    }
                    if (mScrollerHor != null) {
                        mScrollerHor.stop(offsetPercent(x));
                    }
                    return true;
                }
                if (!mMoved && mDownPosition >= 0 && mRemoveEnabled && mRemoveMode == CLICK_REMOVE
                        && mClickRemoveId != 0 && isOn(mClickRemoveId, x, y)) {
                    mListView.remove(mDownPosition);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                boolean held = mDragging || mSliding;
                reset();
                return held;
            default:
                return mDragging || mSliding;
        }
    }

    private void startDrag() {
        if (mTouchedRow == null) {
            return;
        }
        mDragging = true;
        mDropPosition = mDownPosition;
        mTouchedRow.setAlpha(0.6f);
        holdParents();
    }

    /** Keeps scrolling parents (such as a pull-to-refresh ScrollView) from taking the touch. */
    private void holdParents() {
        if (mListView.getParent() != null) {
            mListView.getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private void reset() {
        mListView.removeCallbacks(mLongPress);
        if (mTouchedRow != null) {
            mTouchedRow.setTranslationX(0);
            mTouchedRow.setTranslationY(0);
            mTouchedRow.setAlpha(1f);
        }
        mTouchedRow = null;
        mDownPosition = -1;
        mOnHandle = false;
        mMoved = false;
        mDragging = false;
        mSliding = false;
    }

    private int offsetPercent(float x) {
        int width = mListView.getWidth();
        return width == 0 ? 0 : (int) ((x - mDownX) * 100 / width);
    }

    /** Whether the list point (x, y) lies on the view with this id in the touched row (0: the row). */
    private boolean isOn(int id, float x, float y) {
        if (mTouchedRow == null) {
            return false;
        }
        View target = id == 0 ? mTouchedRow : mTouchedRow.findViewById(id);
        if (target == null || target.getVisibility() != View.VISIBLE) {
            return false;
        }
        int[] listOnScreen = new int[2];
        int[] targetOnScreen = new int[2];
        mListView.getLocationOnScreen(listOnScreen);
        target.getLocationOnScreen(targetOnScreen);
        float left = targetOnScreen[0] - listOnScreen[0];
        float top = targetOnScreen[1] - listOnScreen[1];
        return x >= left && x < left + target.getWidth() && y >= top && y < top + target.getHeight();
    }
}
