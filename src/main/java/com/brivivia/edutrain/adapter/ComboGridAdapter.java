/*
 * Fills grid cells in the home page's combo section from RSet entries. InfoRowAdapter inflates and
 * recycles each cell, and bind puts the name, price and picture into it.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.Index;

import java.util.List;

/**
 * 首页组合专区数据
 */
public class ComboGridAdapter extends InfoRowAdapter<Index.IndexModel.RSet> {

    public ComboGridAdapter(Context context, List<Index.IndexModel.RSet> listItems) {
        super(context, listItems, R.layout.items_grid_cell, R.drawable.loading);
    }

    @Override
    protected void bind(int position, Index.IndexModel.RSet entity, ViewHolder viewHolder) {
        viewHolder.tv_items_info_title.setText(entity.getSetName());
        // A price of 99 shows as ￥99.
        viewHolder.tv_items_info_content.setText("￥" + entity.getSetPrice());
        imageLoader.displayImage(entity.getSetPicture(), viewHolder.iv_items_info_pic, options);
    }
}
