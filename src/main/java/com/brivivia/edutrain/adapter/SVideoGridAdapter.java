/*
 * Fills grid cells in the home page's video section from SVideo entries through InfoRowAdapter,
 * showing the video name, its added time and its picture; SmartVideoGridAdapter reuses this class
 * unchanged.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.Index;

import java.util.List;

/**
 * 首页视频专区数据
 */
public class SVideoGridAdapter extends InfoRowAdapter<Index.IndexModel.SVideo> {

    public SVideoGridAdapter(Context context, List<Index.IndexModel.SVideo> listItems) {
        super(context, listItems, R.layout.items_grid_cell, R.drawable.loading);
    }

    @Override
    protected void bind(int position, Index.IndexModel.SVideo entity, ViewHolder viewHolder) {
        viewHolder.tv_items_info_title.setText(entity.getVideo_name());
        // The time goes into the content line because the grid cell has no separate time field.
        viewHolder.tv_items_info_content.setText(entity.getAddtime());
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_info_pic, options);
    }
}
