/*
 * Fills grid cells in the home page's course section from RCourse entries, using InfoRowAdapter's
 * recycling; bind sets the name, price and picture.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.Index;

import java.util.List;

/**
 * 首页课程阵容数据
 */
public class CourseGridAdapter extends InfoRowAdapter<Index.IndexModel.RCourse> {

    public CourseGridAdapter(Context context, List<Index.IndexModel.RCourse> listItems) {
        super(context, listItems, R.layout.items_grid_cell, R.drawable.loading);
    }

    @Override
    protected void bind(int position, Index.IndexModel.RCourse entity, ViewHolder viewHolder) {
        viewHolder.tv_items_info_title.setText(entity.getName());
        // The price follows a yuan sign, so 128 appears as ￥128; the grid cell has no time field
        // to fill.
        viewHolder.tv_items_info_content.setText("￥" + entity.getCourse_price());
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_info_pic, options);
    }
}
