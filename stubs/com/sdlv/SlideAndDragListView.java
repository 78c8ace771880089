// Stand-in for the slide-and-drag list library: only the members this app calls.
package com.sdlv;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A ListView whose rows slide open to show menu buttons and can be reordered by dragging.
 * <ul>
 * <li>Sliding a row sideways opens the menu on that side (direction -1: right-side buttons,
 * shown by sliding left; 1: left side). A tap on a button asks OnMenuItemClickListener, whose
 * answer is 0 (keep the menu open), 1 (close it) or 2 (delete: the menu closes and
 * OnItemDeleteListener is told). A touch elsewhere closes an open menu.</li>
 * <li>A long press starts a drag: onDragViewStart(position), then onDragDropViewMoved(from, to)
 * each time the finger passes onto another row (the listener moves its data, the list redraws),
 * and onDragViewDown(position) when the finger lifts.</li>
 * </ul>
 * Menu, slide and delete callbacks get list positions (header views counted); drag callbacks get
 * adapter positions.
 */
public class SlideAndDragListView extends ListView {

    public interface OnDragDropListener {
        void onDragViewStart(int position);

        void onDragDropViewMoved(int fromPosition, int toPosition);

        void onDragViewDown(int position);
    }

    public interface OnSlideListener {
        void onSlideOpen(View view, View parentView, int position, int direction);

        void onSlideClose(View view, View parentView, int position, int direction);
    }

    public interface OnMenuItemClickListener {
        int onMenuItemClick(View v, int itemPosition, int buttonPosition, int direction);
    }

    public interface OnItemDeleteListener {
        void onItemDeleteAnimationFinished(View view, int position);
    }

    private List<Menu> mMenus = new ArrayList<Menu>();
    private RowAdapter mRowAdapter;
    private OnDragDropListener mDragDropListener;
    private OnSlideListener mSlideListener;
    private OnMenuItemClickListener mMenuItemClickListener;
    private OnItemDeleteListener mItemDeleteListener;

    private final int mTouchSlop;
    private int mOpenPosition = INVALID_POSITION;
    private int mOpenDirection;
    private int mDragPosition = INVALID_POSITION;

    private float mDownX;
    private float mDownY;
    private int mDownPosition = INVALID_POSITION;
    private RowView mDownRow;
    private boolean mMoved;
    private boolean mSliding;
    private boolean mHeld;
    private boolean mCancelSent;

    private final Runnable mLongPress = new Runnable() {
        @Override
        public void run() {
            if (!mMoved && mDragDropListener != null && mDownPosition != INVALID_POSITION) {
                int item = mDownPosition - getHeaderViewsCount();
                if (item >= 0 && item < mRowAdapter.getCount()) {
                    closeMenu();
                    mDragPosition = item;
                    mHeld = true;
                    holdParents();
                    mDragDropListener.onDragViewStart(item);
                    mRowAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    public SlideAndDragListView(Context context) {
        this(context, null);
    }

    public SlideAndDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenu(List<Menu> menus) {
        mMenus = menus;
        if (mRowAdapter != null) {
            mRowAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mRowAdapter = adapter == null ? null : new RowAdapter(adapter);
        super.setAdapter(mRowAdapter);
    }

    public void setOnDragDropListener(OnDragDropListener listener) {
        mDragDropListener = listener;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        mSlideListener = listener;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mMenuItemClickListener = listener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener listener) {
        mItemDeleteListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mCancelSent = false;
        }
        if (handleTouch(ev)) {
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

    /** Returns true while the touch belongs to a drag, a slide, or closing an open menu. */
    private boolean handleTouch(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mMoved = false;
                mSliding = false;
                mHeld = false;
                mDownPosition = pointToPosition((int) x, (int) y);
                View child = mDownPosition == INVALID_POSITION ? null
                        : getChildAt(mDownPosition - getFirstVisiblePosition());
                mDownRow = child instanceof RowView ? (RowView) child : null;
                if (mOpenPosition != INVALID_POSITION
                        && (mDownPosition != mOpenPosition || mDownRow == null || !mDownRow.isOnMenu(x))) {
                    // A touch away from the open menu's buttons only closes it.
                    closeMenu();
                    mHeld = true;
                    return true;
                }
                if (mDownRow != null) {
                    postDelayed(mLongPress, ViewConfiguration.getLongPressTimeout());
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mDragPosition != INVALID_POSITION) {
                    int over = pointToPosition((int) mDownX, (int) y) - getHeaderViewsCount();
                    if (over >= 0 && over < mRowAdapter.getCount() && over != mDragPosition) {
                        mDragDropListener.onDragDropViewMoved(mDragPosition, over);
                        mDragPosition = over;
                        mRowAdapter.notifyDataSetChanged();
                    }
                    return true;
                }
                if (mSliding) {
                    mDownRow.follow(x - mDownX);
                    return true;
                }
                float dx = x - mDownX;
                float dy = y - mDownY;
                if (Math.abs(dx) > mTouchSlop || Math.abs(dy) > mTouchSlop) {
                    mMoved = true;
                    removeCallbacks(mLongPress);
                    if (Math.abs(dx) > Math.abs(dy) && mDownRow != null && mDownRow.menu != null
                            && mOpenPosition == INVALID_POSITION) {
                        mSliding = true;
                        holdParents();
                        return true;
                    }
                }
                return mHeld;
            case MotionEvent.ACTION_UP:
                removeCallbacks(mLongPress);
                if (dropDraggedRow()) {
                    return true;
                }
                if (mSliding) {
                    mSliding = false;
                    int direction = x < mDownX ? -1 : 1;
                    if (Math.abs(x - mDownX) > mTouchSlop && mDownRow.menu.width(direction) > 0) {
                        openMenu(mDownPosition, direction);
                    } else {
                        mDownRow.follow(0);
                    }
                    return true;
                }
                return mHeld;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPress);
                if (dropDraggedRow()) {
                    return true;
                }
                if (mSliding) {
                    mSliding = false;
                    mDownRow.follow(0);
                    return true;
                }
                return mHeld;
            default:
                return mHeld || mSliding || mDragPosition != INVALID_POSITION;
        }
    }

    /** Ends a drag in progress: the listener takes the row's new place. False when no row is dragged. */
    private boolean dropDraggedRow() {
        if (mDragPosition == INVALID_POSITION) {
            return false;
        }
        int position = mDragPosition;
        mDragPosition = INVALID_POSITION;
        mDragDropListener.onDragViewDown(position);
        mRowAdapter.notifyDataSetChanged();
        return true;
    }

    /** Keeps scrolling parents from taking the touch while a row is dragged or slid. */
    private void holdParents() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    private RowView rowAt(int listPosition) {
        View child = getChildAt(listPosition - getFirstVisiblePosition());
        return child instanceof RowView ? (RowView) child : null;
    }

    private void openMenu(int listPosition, int direction) {
        mOpenPosition = listPosition;
        mOpenDirection = direction;
        RowView row = rowAt(listPosition);
        if (row != null) {
            row.showMenu(direction);
            if (mSlideListener != null) {
                mSlideListener.onSlideOpen(row.item, row, listPosition, direction);
            }
        }
    }

    private void closeMenu() {
        if (mOpenPosition == INVALID_POSITION) {
            return;
        }
        int position = mOpenPosition;
        int direction = mOpenDirection;
        mOpenPosition = INVALID_POSITION;
        RowView row = rowAt(position);
        if (row != null) {
            row.showMenu(0);
            if (mSlideListener != null) {
                mSlideListener.onSlideClose(row.item, row, position, direction);
            }
        }
    }

    private void onMenuButtonClick(View button, RowView row, int buttonPosition, int direction) {
        int listPosition = getPositionForView(row);
        if (mMenuItemClickListener == null || listPosition == INVALID_POSITION) {
            return;
        }
        int result = mMenuItemClickListener.onMenuItemClick(button, listPosition, buttonPosition, direction);
        if (result == 1) {
            closeMenu();
        } else if (result == 2) {
            closeMenu();
            if (mItemDeleteListener != null) {
                // This is called at once with no animation, whereas the library calls it only
                // after the row's delete animation has played.
                mItemDeleteListener.onItemDeleteAnimationFinished(row.item, listPosition);
            }
        }
    }

    /** One row: the adapter's view with the menu buttons of both sides laid over it. */
    private class RowView extends FrameLayout {
        View item;
        Menu menu;
        private LinearLayout mLeft;
        private LinearLayout mRight;
        private int mShown;

        RowView(Context context) {
            super(context);
        }

        void bind(View itemView, Menu rowMenu) {
            if (itemView != item) {
                if (item != null) {
                    removeView(item);
                }
                item = itemView;
                addView(item, 0);
            }
            if (mLeft == null || rowMenu != menu) {
                menu = rowMenu;
                if (mLeft != null) {
                    removeView(mLeft);
                    removeView(mRight);
                }
                mLeft = buildSide(1, Gravity.START);
                mRight = buildSide(-1, Gravity.END);
            }
        }

        private LinearLayout buildSide(final int direction, int gravity) {
            LinearLayout side = new LinearLayout(getContext());
            side.setOrientation(LinearLayout.HORIZONTAL);
            side.setVisibility(GONE);
            if (menu != null) {
                int index = 0;
                for (MenuItem menuItem : menu.items) {
                    if (menuItem.direction != direction) {
                        continue;
                    }
                    final int buttonPosition = index++;
                    TextView button = new TextView(getContext());
                    button.setGravity(Gravity.CENTER);
                    button.setText(menuItem.text);
                    button.setTextColor(menuItem.textColor);
                    button.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuItem.textSize);
                    button.setBackground(menuItem.background);
                    button.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onMenuButtonClick(v, RowView.this, buttonPosition, direction);
                        }
                    });
                    side.addView(button, new LinearLayout.LayoutParams(menuItem.width,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            addView(side, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, gravity | Gravity.CENTER_VERTICAL));
            return side;
        }

        /** Shows the menu of one side (-1 right, 1 left) or none (0). */
        void showMenu(int direction) {
            mShown = direction;
            mLeft.setVisibility(direction == 1 ? VISIBLE : GONE);
            mRight.setVisibility(direction == -1 ? VISIBLE : GONE);
            // The row jumps straight to its open or closed place, whereas the library animates it
            // there.
            follow(direction == 0 || menu.overRow ? 0 : direction * menu.width(direction));
        }

        /** Moves the row's view sideways, no further than the menu of that side is wide. */
        void follow(float dx) {
            int limit = menu == null ? 0 : menu.width(dx < 0 ? -1 : 1);
            item.setTranslationX(Math.max(-limit, Math.min(limit, dx)));
        }

        boolean isOnMenu(float x) {
            LinearLayout side = mShown == 1 ? mLeft : mShown == -1 ? mRight : null;
            float rowX = x - getLeft();
            return side != null && rowX >= side.getLeft() && rowX < side.getRight();
        }
    }

    /** Wraps the caller's adapter so each row carries its menu. */
    private class RowAdapter extends BaseAdapter {
        private final ListAdapter mInner;

        RowAdapter(ListAdapter inner) {
            mInner = inner;
            mInner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return mInner.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mInner.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mInner.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mInner.hasStableIds();
        }

        @Override
        public int getViewTypeCount() {
            return mInner.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return mInner.getItemViewType(position);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mInner.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mInner.isEnabled(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RowView row = convertView instanceof RowView ? (RowView) convertView : new RowView(getContext());
            View itemView = mInner.getView(position, row.item, parent);
            row.bind(itemView, menuFor(position));
            int listPosition = position + getHeaderViewsCount();
            row.showMenu(listPosition == mOpenPosition && row.menu != null ? mOpenDirection : 0);
            // The dragged row only dims in place, whereas the library drags a floating image of
            // it.
            row.setAlpha(position == mDragPosition ? 0.6f : 1f);
            return row;
        }

        private Menu menuFor(int position) {
            int type = mInner.getItemViewType(position);
            for (Menu menu : mMenus) {
                if (menu.viewType == type) {
                    return menu;
                }
            }
            return null;
        }
    }
}
