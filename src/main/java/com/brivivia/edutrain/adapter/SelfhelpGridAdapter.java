/*
 * Fills grid cells of motivational videos from SelfhelpModel entries through InfoRowAdapter,
 * showing the name, the added time and the picture.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.Selfhelp;

import java.util.List;

/**
 * 励志视频数据
 */
public class SelfhelpGridAdapter extends InfoRowAdapter<Selfhelp.SelfhelpList.SelfhelpModel> {

    public SelfhelpGridAdapter(Context context, List<Selfhelp.SelfhelpList.SelfhelpModel> listItems) {
        super(context, listItems, R.layout.items_grid_cell, R.drawable.loading);
    }

    @Override
    protected void bind(int position, Selfhelp.SelfhelpList.SelfhelpModel entity, ViewHolder viewHolder) {
        viewHolder.tv_items_info_title.setText(entity.getName());
        // The added time goes into the content line since the grid cell has no time field;
        // SelfhelpVideoListAdapter shows the remark there for the same model instead.
        viewHolder.tv_items_info_content.setText(entity.getAddtime());
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_info_pic, options);
    }
}
