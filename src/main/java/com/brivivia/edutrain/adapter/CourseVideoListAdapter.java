/*
 * Lists a course's videos as info rows through InfoRowAdapter and highlights the one being played.
 * The caller stores that row's position with setSelectItem and then refreshes the list, so that
 * bind repaints the title colours.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.Viedo;

import java.util.List;

/**
 * 课程视频列表数据
 */
public class CourseVideoListAdapter extends InfoRowAdapter<Viedo.ViedoList.ViedoModel> {

    /**
     * The row being played; -1 marks none.
     */
    private int selectItem = -1;

    public CourseVideoListAdapter(Context context, List<Viedo.ViedoList.ViedoModel> listItems, ListView listview) {
        super(context, listItems, R.layout.items_info_row, R.drawable.loading);
    }

    @Override
    protected void bind(int position, Viedo.ViedoList.ViedoModel entity, ViewHolder viewHolder) {
        viewHolder.tv_items_info_title.setText(entity.getVideo_name());
        // 正在播放的一行用蓝色标题
        viewHolder.tv_items_info_title.setTextColor(Color.parseColor(position == selectItem ? "#005ab4" : "#333333"));
        viewHolder.tv_items_info_content.setText(entity.getCourse_name());
        viewHolder.tv_items_info_time.setText(entity.getAddtime());
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_info_pic, options);
    }

    /**
     * 设置正在播放的一行，由调用方刷新列表
     */
    public void setSelectItem(int selectItem) {
        this.selectItem = selectItem;
    }
}
