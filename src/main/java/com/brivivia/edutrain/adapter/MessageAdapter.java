/*
 * Lists the user's messages as info rows through InfoRowAdapter without pictures, greying the
 * titles of messages that have been read.
 */
package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.MyMessage;

import java.util.List;

/**
 * 我的消息列表数据
 */
public class MessageAdapter extends InfoRowAdapter<MyMessage.MessageList.MessageModel> {

    public MessageAdapter(Context context, List<MyMessage.MessageList.MessageModel> listItems, ListView listview) {
        super(context, listItems, R.layout.items_info_row, R.drawable.loading);
    }

    @Override
    protected void bind(int position, MyMessage.MessageList.MessageModel entity, ViewHolder viewHolder) {
        // 消息没有图片
        viewHolder.iv_items_info_pic.setVisibility(View.GONE);
        viewHolder.tv_items_info_title.setText(entity.getMessageTitle());
        // IsRead "1" 为已读：已读标题为灰色，未读为深色
        viewHolder.tv_items_info_title.setTextColor(Color.parseColor("1".equals(entity.getIsRead()) ? "#999999" : "#333333"));
        viewHolder.tv_items_info_content.setText(entity.getMessageContent());
        viewHolder.tv_items_info_time.setText(entity.getAddTime());
    }
}
