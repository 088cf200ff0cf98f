/*
 * On the first layout that has a ListView child, finds that list and registers this layout as its
 * scroll listener. When scrolling stops with the last row visible and neither a load nor a
 * pull-to-refresh is running, it marks the load as started, adds a footer TextView and calls
 * OnLoadListener.onLoad. The caller ends the load with setLoading(false), which removes the
 * footer.
 */
package com.brivivia.edutrain.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * SwipeRefreshLayout around a ListView that also asks for more when the list is scrolled to its
 * last row. A load stays in progress, and no other starts, until setLoading(false).
 */
public class RefreshLayout extends SwipeRefreshLayout implements AbsListView.OnScrollListener {

    private ListView mListView;
    private TextView mFooterView;
    private OnLoadListener mOnLoadListener;
    /**
     * True from the start of a load until the caller clears it, and it blocks any further onLoad
     * call meanwhile.
     */
    private boolean isLoading = false;

    public RefreshLayout(Context context) {
        this(context, null);
    }

    public RefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = new TextView(context);
        mFooterView.setText("正在加载...");
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setPadding(0, 20, 0, 20);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The scan runs only while no list is held, so later layouts skip it. If there are several
        // ListView children, the last one wins.
        if (mListView == null) {
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) instanceof ListView) {
                    mListView = (ListView) getChildAt(i);
                    // Replaces any scroll listener that was set on the list before this layout
                    // found it.
                    mListView.setOnScrollListener(this);
                }
            }
        }
    }

    public void setOnLoadListener(OnLoadListener loadListener) {
        mOnLoadListener = loadListener;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
        // Before a layout has found the list, only the flag changes and no footer is added or
        // removed.
        if (mListView == null) {
            return;
        }
        if (loading) {
            mListView.addFooterView(mFooterView);
        } else {
            // The footer text reads 正在加载..., and it is centred with 20 px of padding above and
            // below.
            mListView.removeFooterView(mFooterView);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a scroll by the user that stops on the last row asks for more.
        if (scrollState == SCROLL_STATE_IDLE && mOnLoadListener != null && !isLoading && !isRefreshing()
                && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
            // Runs before onLoad, so another stop at the bottom during the load fails the
            // !isLoading test.
            setLoading(true);
            mOnLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    public interface OnLoadListener {
        void onLoad();
    }
}
