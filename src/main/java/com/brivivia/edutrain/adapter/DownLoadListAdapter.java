/*
 * Shows one info row per cached course from a LinkedList of DownloadInfo, filling only the title
 * and picture through InfoRowAdapter.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.widget.ListView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.demo.DownloadInfo;

import java.util.LinkedList;

/**
 * 我的缓存课程数据：每行一门已缓存的课程
 */
public class DownLoadListAdapter extends InfoRowAdapter<DownloadInfo> {

    public DownLoadListAdapter(Context context, LinkedList<DownloadInfo> listItems, ListView listview) {
        super(context, listItems, R.layout.items_info_row, R.drawable.loading);
    }

    @Override
    protected void bind(int position, DownloadInfo entity, ViewHolder viewHolder) {
        viewHolder.tv_items_info_title.setText(entity.getCoursename());
        // The content and time fields keep whatever the row layout gives them, since bind never
        // writes to them.
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_info_pic, options);
    }
}
