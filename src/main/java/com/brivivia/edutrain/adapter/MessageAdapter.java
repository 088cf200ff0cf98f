package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.MyMessage;

import java.util.List;

/**
 * 我的消息列表数据
 */
public class MessageAdapter extends BaseAdapter {

    private ListView listView;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so rows the caller adds show after notifyDataSetChanged.
     */
    public List<MyMessage.MessageList.MessageModel> list;

    public MessageAdapter(Context context, List<MyMessage.MessageList.MessageModel> listItems, ListView listview) {
        this.listView = listview;
        this.list = listItems;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final MyMessage.MessageList.MessageModel entity = list.get(position);
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.items_info_row, null);
            viewHolder.iv_items_info_pic = (ImageView) view.findViewById(R.id.iv_items_info_pic);
            viewHolder.tv_items_info_title = (TextView) view.findViewById(R.id.tv_items_info_title);
            viewHolder.tv_items_info_content = (TextView) view.findViewById(R.id.tv_items_info_content);
            viewHolder.tv_items_info_time = (TextView) view.findViewById(R.id.tv_items_info_time);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // 消息没有图片
        viewHolder.iv_items_info_pic.setVisibility(View.GONE);
        viewHolder.tv_items_info_title.setText(entity.getMessageTitle());
        // IsRead "1" 为已读：已读标题为灰色，未读为深色
        viewHolder.tv_items_info_title.setTextColor(Color.parseColor("1".equals(entity.getIsRead()) ? "#999999" : "#333333"));
        viewHolder.tv_items_info_content.setText(entity.getMessageContent());
        viewHolder.tv_items_info_time.setText(entity.getAddTime());

        return view;
    }

    /**
     * 定义列表布局的holder对象角色
     */
    public class ViewHolder {
        ImageView iv_items_info_pic;
        TextView tv_items_info_title;
        TextView tv_items_info_content;
        TextView tv_items_info_time;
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
}
