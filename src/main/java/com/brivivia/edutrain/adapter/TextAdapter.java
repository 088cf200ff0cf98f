/*
 * Shows category names as single-choice text rows for ViewAreaLine's columns. Tapping a row stores
 * its position and refreshes the list so that only that row gets the selected background. It then
 * calls the registered OnItemClickListener with the row's view and position. The caller sets the
 * text size and the click listener after construction.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.CateModel;

import java.util.ArrayList;

/**
 * 分类选择列表数据（ViewAreaLine 的一级、二级列）
 */
public class TextAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<CateModel> list;
    private int selectedDrawableId;
    private int normalDrawableId;
    private float textSize;
    /**
     * -1 means no row is selected.
     */
    protected int selectedPos = -1;
    private OnItemClickListener mOnItemClickListener;

    public TextAdapter(Context context, ArrayList<CateModel> listData, int selectedDrawableId, int normalDrawableId) {
        this.list = listData;
        this.selectedDrawableId = selectedDrawableId;
        this.normalDrawableId = normalDrawableId;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        TextView textView;
        if (view == null) {
            view = mInflater.inflate(R.layout.items_text_row, null);
        }
        textView = (TextView) view.findViewById(R.id.tv_items_text);
        textView.setText(list.get(position).getName());
        // textSize starts at 0, so setTextSize must be called before rows are shown; the value is
        // read in sp.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // 选中行用选中背景，其余行用列表项的选择器
        textView.setBackgroundResource(position == selectedPos ? selectedDrawableId : normalDrawableId);
        // The listener sits on the TextView, not the row, and is replaced on every call so that it
        // carries this row's position. Example: with row 1 selected, tapping row 3 sets
        // selectedPos to 3, the refresh repaints row 3 as selected and row 1 as normal, and then
        // the callback receives 3.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, position);
                }
            }
        });
        return view;
    }

    /**
     * 设置选中的位置，并刷新列表
     */
    public void setSelectedPosition(int pos) {
        selectedPos = pos;
        notifyDataSetChanged();
    }

    public void setTextSize(float tSize) {
        textSize = tSize;
    }

    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 列表项点击回调
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
