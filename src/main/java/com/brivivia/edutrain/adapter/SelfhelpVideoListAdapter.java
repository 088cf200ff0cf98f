/*
 * Lists related motivational videos as info rows through InfoRowAdapter. It uses the same
 * SelfhelpModel entries as SelfhelpGridAdapter, but in the row layout, which has a time field.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.widget.ListView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.Selfhelp;

import java.util.List;

/**
 * 励志视频相关列表数据
 */
public class SelfhelpVideoListAdapter extends InfoRowAdapter<Selfhelp.SelfhelpList.SelfhelpModel> {

    public SelfhelpVideoListAdapter(Context context, List<Selfhelp.SelfhelpList.SelfhelpModel> listItems, ListView listview) {
        super(context, listItems, R.layout.items_info_row, R.drawable.loading);
    }

    @Override
    protected void bind(int position, Selfhelp.SelfhelpList.SelfhelpModel entity, ViewHolder viewHolder) {
        viewHolder.tv_items_info_title.setText(entity.getName());
        // The row has room for the remark as well as the time, unlike the grid cell.
        viewHolder.tv_items_info_content.setText(entity.getRemark());
        viewHolder.tv_items_info_time.setText(entity.getAddtime());
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_info_pic, options);
    }
}
