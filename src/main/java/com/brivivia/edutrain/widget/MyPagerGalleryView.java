/*
 * Builds the dots into the caller's ovalLayout, along with a BaseAdapter that makes one FIT_XY
 * ImageView per position. Each picture is loaded from a URL through ImageLoader or from a resource
 * id. The view listens to its own events: a selection repaints the dots and the title, and a click
 * passes the index to MyOnItemClickListener. A Handler posts mSwitchTask, which advances the
 * selection and reposts itself. start cancels any pending task before posting a new one, and
 * onDetachedFromWindow cancels it.
 */
package com.brivivia.edutrain.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Banner gallery: one picture at a time, from URLs or else from drawable ids, with a row of dots
 * marking the current one. It moves on by itself every switchTime ms while there is more than one
 * picture.
 */
public class MyPagerGalleryView extends Gallery implements AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener {

    private String[] mUris;
    private int[] mImageIds;
    private int mSwitchTime;
    private LinearLayout mOvalLayout;
    private int mFocusedId, mNormalId;
    private TextView mTitleView;
    private String[] mTitles;
    private MyOnItemClickListener mMyOnItemClickListener;
    /**
     * Created on the thread that builds the view, so mSwitchTask runs on that thread's looper.
     */
    private Handler mHandler = new Handler();

    private Runnable mSwitchTask = new Runnable() {
        @Override
        public void run() {
            // Wraps from the last picture to the first: with 3 pictures, position 2 becomes (2 +
            // 1) % 3 = 0.
            setSelection((getSelectedItemPosition() + 1) % getCount());
            // Reposts itself, so the cycle keeps going until removeCallbacks cancels it.
            mHandler.postDelayed(this, mSwitchTime);
        }
    };

    public MyPagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // No gap between neighbouring pictures.
        setSpacing(0);
        setOnItemSelectedListener(this);
        setOnItemClickListener(this);
    }

    /**
     * Shows uris when not null, else imageIds. titleView, when given, shows the current entry of
     * titles. Calling it again replaces the pictures and the dots.
     */
    public void start(Context context, String[] uris, int[] imageIds, int switchTime, LinearLayout ovalLayout,
                      int focusedId, int normalId, TextView titleView, String[] titles) {
        mUris = uris;
        mImageIds = imageIds;
        mSwitchTime = switchTime;
        mOvalLayout = ovalLayout;
        mFocusedId = focusedId;
        mNormalId = normalId;
        mTitleView = titleView;
        mTitles = titles;
        // uris wins when it is not null. Otherwise imageIds must not be null, or this line throws.
        final int count = uris != null ? uris.length : imageIds.length;
        mOvalLayout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(context);
            // Dot 0 starts focused, to match the gallery's first selection.
            dot.setImageResource(i == 0 ? focusedId : normalId);
            dot.setPadding(4, 0, 4, 0);
            mOvalLayout.addView(dot);
        }
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = new ImageView(getContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                // Reads the fields rather than the arguments, so the adapter follows whatever the
                // latest start stored.
                if (mUris != null) {
                    ImageLoader.getInstance().displayImage(mUris[position], imageView);
                } else {
                    imageView.setImageResource(mImageIds[position]);
                }
                return imageView;
            }
        });
        // Cancels a task left over from an earlier start, so repeated calls do not stack up
        // timers.
        mHandler.removeCallbacks(mSwitchTask);
        // With one picture or none there is nothing to rotate to. A count of 0 would also make the
        // modulo in mSwitchTask divide by zero.
        if (count > 1) {
            mHandler.postDelayed(mSwitchTask, mSwitchTime);
        }
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        mMyOnItemClickListener = listener;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the dot at the selected position gets mFocusedId. With 4 dots and position 2, dots
        // 0, 1 and 3 show mNormalId.
        for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
            ((ImageView) mOvalLayout.getChildAt(i)).setImageResource(i == position ? mFocusedId : mNormalId);
        }
        if (mTitleView != null) {
            // When titleView is given, titles needs an entry for every position.
            mTitleView.setText(mTitles[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mMyOnItemClickListener != null) {
            mMyOnItemClickListener.onItemClick(position);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the self-reposting task once the view leaves its window.
        mHandler.removeCallbacks(mSwitchTask);
        super.onDetachedFromWindow();
    }

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }
}
