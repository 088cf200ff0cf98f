/*
 * ListView that filters touch events so the list cannot scroll but its rows can still be tapped. A
 * down event records which row is under the finger. An up or cancel event is passed on only if the
 * finger is still over that same row; otherwise the pressed state is cleared and the event is
 * consumed.
 */
package com.brivivia.edutrain.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyNoScrollListView extends ListView {

    public MyNoScrollListView(Context context) {
        super(context);
    }

    public MyNoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyNoScrollListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Row index under the finger at the last down event, compared against the row under the finger
     * on release.
     */
    private int mPosition;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                this.mPosition = this.pointToPosition((int) ev.getX(), (int) ev.getY());
                result = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int position = this.pointToPosition((int) ev.getX(), (int) ev.getY());
                // Example: pressing row 3 and lifting over row 4 gives 4 != 3, so no click reaches
                // row 3.
                if (position != this.mPosition) {
                    this.setPressed(false);
                    this.invalidate();
                    return result;
                }

                result = super.dispatchTouchEvent(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                // 移动事件被消费且不下发，列表因此不能滚动
                break;
            default:
                result = super.dispatchTouchEvent(ev);
                break;
        }

        return result;
    }
}
