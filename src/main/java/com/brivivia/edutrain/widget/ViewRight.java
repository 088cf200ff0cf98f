/*
 * Stacks tappable TextViews vertically, built from two parallel arrays: items gives the labels and
 * itemIds the ids. A tap passes the id and the label at the same index to the registered
 * OnSelectListener. It does nothing when no listener is set.
 */
package com.brivivia.edutrain.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Sort choices for the course list: 最新 (id "1") and 热门 (id "2").
 */
public class ViewRight extends LinearLayout {

    private final String[] items = new String[]{"最新", "热门"};
    /**
     * Must keep the same length and order as items, because a tap reads both arrays at one index.
     * For example, a tap on 热门 sends "2" with it.
     */
    private final String[] itemIds = new String[]{"1", "2"};
    private OnSelectListener mOnSelectListener;

    public ViewRight(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        for (int i = 0; i < items.length; i++) {
            TextView item = new TextView(context);
            item.setText(items[i]);
            item.setTextSize(14);
            item.setTextColor(Color.BLACK);
            item.setPadding(30, 25, 30, 25);
            // Copied into a final local, so each click listener keeps its own index rather than
            // the loop variable.
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSelectListener != null) {
                        mOnSelectListener.getValue(itemIds[position], items[position]);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public interface OnSelectListener {
        void getValue(String stateID, String stateName);
    }
}
