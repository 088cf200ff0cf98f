/*
 * Header and footer are TextViews added above and below the single AdapterView child found after
 * inflation. onInterceptTouchEvent watches the list's gestures, and once a move passes the touch
 * slop toward an edge the list is already at, it takes the gesture over. onTouchEvent then sizes
 * the tip to half the finger's travel and, on release, either calls the listener or hides the tip.
 * mDownY and mPullState are shared by both touch methods and reset on every ACTION_DOWN.
 */
package com.brivivia.edutrain.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Vertical layout around a list. Pulling the list down from its top, past the header's height,
 * asks for a refresh; pulling it up from its end, as far, asks for more. The header or footer
 * stays until onRefreshComplete or onLoadMoreComplete.
 */
public class PullToRefreshView extends LinearLayout {

    private static final int PULL_NONE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;

    private TextView mHeaderView;
    private TextView mFooterView;
    private AdapterView<?> mAdapterView;
    /**
     * In pixels: 50dp. At density 3 that is 150 px, and because the tip grows by half the travel,
     * the finger must move 300 px.
     */
    private int mThreshold;
    private int mTouchSlop;
    private float mDownY;
    /**
     * Locked once chosen, until release, cancel or the next ACTION_DOWN.
     */
    private int mPullState = PULL_NONE;
    private OnRefreshListener mOnRefreshListener;
    private OnLoadMoreListener mOnLoadMoreListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mThreshold = (int) (50 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mHeaderView = createTipView(context, "下拉刷新");
        mFooterView = createTipView(context, "加载更多");
    }

    private TextView createTipView(Context context, String text) {
        TextView tipView = new TextView(context);
        tipView.setText(text);
        tipView.setGravity(Gravity.CENTER);
        tipView.setVisibility(GONE);
        return tipView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout's AdapterView child is needed here. If more than one is present, the last one
        // found is used.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof AdapterView) {
                mAdapterView = (AdapterView<?>) getChildAt(i);
                // The list takes the room the header and footer leave.
                mAdapterView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
            }
        }
        // Added after the loop, so the loop only sees inflated children. Index 0 puts the header
        // above the list.
        addView(mHeaderView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mFooterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private boolean isAtTop() {
        // An empty list counts as at the top. Otherwise the first item must be the first child and
        // sit fully below the top padding.
        return mAdapterView.getChildCount() == 0 || (mAdapterView.getFirstVisiblePosition() == 0
                && mAdapterView.getChildAt(0).getTop() >= mAdapterView.getPaddingTop());
    }

    private boolean isAtEnd() {
        int count = mAdapterView.getChildCount();
        // An empty list also counts as at the end, so on an empty list both directions can be
        // picked.
        return count == 0 || (mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1
                && mAdapterView.getChildAt(count - 1).getBottom()
                <= mAdapterView.getHeight() - mAdapterView.getPaddingBottom());
    }

    /**
     * Picks the pull direction for a move of dy from the touch-down point, or PULL_NONE.
     */
    private int pullState(float dy) {
        // The slop keeps taps and small jitters from starting a pull. A downward move is checked
        // before an upward one.
        if (dy > mTouchSlop && isAtTop()) {
            return PULL_DOWN;
        }
        if (dy < -mTouchSlop && isAtEnd()) {
            return PULL_UP;
        }
        return PULL_NONE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mPullState = PULL_NONE;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && mPullState == PULL_NONE) {
            mPullState = pullState(ev.getY() - mDownY);
        }
        // Returning true hands the rest of the gesture to onTouchEvent, and the list gets a
        // cancel.
        return mPullState != PULL_NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The cast comes before the division. For example, a travel of -241.7 px gives 241 / 2 =
        // 120 px.
        int distance = (int) Math.abs(event.getY() - mDownY) / 2;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mPullState = PULL_NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                // Events can reach this method without passing through interception, so the
                // direction may also be picked here.
                if (mPullState == PULL_NONE) {
                    mPullState = pullState(event.getY() - mDownY);
                }
                if (mPullState == PULL_DOWN) {
                    showTip(mHeaderView, distance);
                } else if (mPullState == PULL_UP) {
                    showTip(mFooterView, distance);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The release must reach the threshold and have a listener. The header is then
                // fixed at the threshold height until onRefreshComplete.
                if (mPullState == PULL_DOWN && distance >= mThreshold && mOnRefreshListener != null) {
                    showTip(mHeaderView, mThreshold);
                    mOnRefreshListener.onRefresh();
                } else if (mPullState == PULL_UP && distance >= mThreshold && mOnLoadMoreListener != null) {
                    showTip(mFooterView, mThreshold);
                    mOnLoadMoreListener.onLoadMore();
                } else {
                    mHeaderView.setVisibility(GONE);
                    mFooterView.setVisibility(GONE);
                }
                mPullState = PULL_NONE;
                break;
        }
        // Always consumes the event, so the gesture keeps coming here.
        return true;
    }

    private void showTip(TextView tipView, int height) {
        // An exact pixel height, so the tip follows the finger.
        tipView.setHeight(height);
        tipView.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        mHeaderView.setVisibility(GONE);
    }

    public void onLoadMoreComplete() {
        mFooterView.setVisibility(GONE);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        mOnLoadMoreListener = onLoadMoreListener;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
