// Stand-in for the pull-to-refresh library: only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a loading header and the refreshable view. Pulling down while
 * the refreshable view is at its top, past a trigger distance, starts a refresh; so do
 * setRefreshing() and setRefreshing(boolean). Starting a refresh sets the refreshing state and
 * calls the refresh listener; onRefreshComplete() ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final LoadingLayout mHeader;
    private OnRefreshListener<T> mOnRefreshListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mStartX;
    private float mStartY;
    private final int mTouchSlop;
    private final int mTriggerDistance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
        mRefreshableView = createRefreshableView(context, attrs);
        mHeader = new LoadingLayout(context);
        addLoadingLayout(mHeader);
        super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Makes the view that is refreshed; called once from the constructor. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the refreshable view shows its top, so a pull may start. */
    protected abstract boolean isReadyForPull();

    /** Puts the loading header above the refreshable view. */
    protected void addLoadingLayout(LoadingLayout header) {
        super.addView(header, 0, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public LoadingLayout getLoadingLayoutProxy() {
        return mHeader;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * Starts a refresh: shows the loading header and calls the listener. The flag only chose
     * whether the header scrolls into view; both values start the refresh. A refresh already
     * running is left alone.
     */
    public void setRefreshing(boolean doScroll) {
        if (mRefreshing) {
            return;
        }
        mRefreshing = true;
        mHeader.showRefreshing();
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        }
    }

    public void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            // Here the header disappears at once, unlike the library, which scrolls it back out of
            // view.
            mHeader.hide();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkPullStart(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = ev.getX();
                mStartY = ev.getY();
                return !mRefreshing && isReadyForPull();
            case MotionEvent.ACTION_MOVE:
                checkPullStart(ev);
                if (mBeingDragged) {
                    // This stub only changes the header text and shows it, and the list or scroll
                    // content never moves with the finger, unlike the library, which scrolls the
                    // header into view as the pull grows.
                    mHeader.showPull(ev.getY() - mStartY >= mTriggerDistance);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (ev.getY() - mStartY >= mTriggerDistance) {
                        setRefreshing(true);
                    } else {
                        mHeader.hide();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    mHeader.hide();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void checkPullStart(MotionEvent ev) {
        if (mBeingDragged || mRefreshing) {
            return;
        }
        float dy = ev.getY() - mStartY;
        float dx = ev.getX() - mStartX;
        if (dy > mTouchSlop && dy > Math.abs(dx) && isReadyForPull()) {
            mBeingDragged = true;
        }
    }

    /**
     * The loading header: a state line and the last-updated label. Hidden while idle.
     */
    public static class LoadingLayout extends LinearLayout {
        private final TextView mStateText;
        private final TextView mLabelText;

        LoadingLayout(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            setPadding(pad, pad, pad, pad);
            mStateText = new TextView(context);
            mStateText.setTextColor(Color.WHITE);
            mLabelText = new TextView(context);
            mLabelText.setTextColor(Color.LTGRAY);
            mLabelText.setVisibility(GONE);
            addView(mStateText);
            addView(mLabelText);
            setVisibility(GONE);
        }

        public void setLastUpdatedLabel(CharSequence label) {
            mLabelText.setText(label);
            mLabelText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
        }

        void showPull(boolean releaseToRefresh) {
            // These texts are fixed English strings in this stub, unlike the library, which reads
            // them from its string resources.
            mStateText.setText(releaseToRefresh ? "Release to refresh..." : "Pull down to refresh...");
            setVisibility(VISIBLE);
        }

        void showRefreshing() {
            mStateText.setText("Loading...");
            setVisibility(VISIBLE);
        }

        void hide() {
            setVisibility(GONE);
        }
    }
}
