// Stand-in for the drag-sort-listview library's list: only the members this app calls.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A ListView whose rows can be reordered and removed through its DragSortController (set with
 * setFloatViewManager). While the controller drags or slides a row, the list's own touch
 * handling gets one cancel and then no events, so no click or scroll happens. Positions given to
 * the listeners count adapter items only (header views are not counted).
 */
public class DragSortListView extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    public interface RemoveListener {
        void remove(int which);
    }

    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private DragSortController mController;
    private boolean mDragEnabled = true;
    private boolean mCancelSent;

    public DragSortListView(Context context) {
        super(context);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    /**
     * Setting the controller here is enough to route the list's touches to it, whereas the library
     * also needs the controller set as the list's OnTouchListener.
     */
    public void setFloatViewManager(DragSortController controller) {
        mController = controller;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mCancelSent = false;
        }
        if (mDragEnabled && mController != null && mController.onListTouch(ev)) {
            if (!mCancelSent) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                mCancelSent = true;
            }
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Adapter position of a list position, or -1 for headers, footers and empty space. */
    int toItemPosition(int listPosition) {
        int item = listPosition - getHeaderViewsCount();
        int items = getCount() - getHeaderViewsCount() - getFooterViewsCount();
        if (listPosition == INVALID_POSITION || item < 0 || item >= items) {
            return -1;
        }
        return item;
    }

    void drop(int from, int to) {
        if (mDropListener != null) {
            mDropListener.drop(from, to);
        }
    }

    void remove(int which) {
        if (mRemoveListener != null) {
            mRemoveListener.remove(which);
        }
    }
}
