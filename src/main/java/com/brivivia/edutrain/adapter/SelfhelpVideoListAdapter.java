package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.Selfhelp;

import java.util.List;

/**
 * 励志视频相关列表数据
 */
public class SelfhelpVideoListAdapter extends BaseAdapter {

    private ListView listView;
    private LayoutInflater mInflater;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Held by reference, so rows the caller adds show after notifyDataSetChanged.
     */
    public List<Selfhelp.SelfhelpList.SelfhelpModel> list;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)
            .showImageOnFail(R.drawable.loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public SelfhelpVideoListAdapter(Context context, List<Selfhelp.SelfhelpList.SelfhelpModel> listItems, ListView listview) {
        this.listView = listview;
        this.list = listItems;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Selfhelp.SelfhelpList.SelfhelpModel entity = list.get(position);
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

        viewHolder.tv_items_info_title.setText(entity.getName());
        viewHolder.tv_items_info_content.setText(entity.getRemark());
        viewHolder.tv_items_info_time.setText(entity.getAddtime());
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_info_pic, options);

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
