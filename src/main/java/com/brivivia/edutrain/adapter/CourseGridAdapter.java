package com.brivivia.edutrain.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.entity.Index;

import java.util.List;

/**
 * 首页课程阵容数据
 */
public class CourseGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Held by reference, so rows the caller adds show after notifyDataSetChanged.
     */
    public List<Index.IndexModel.RCourse> list;

    // 加载中、加载失败都显示 loading 图片
    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.loading)
            .showImageOnFail(R.drawable.loading)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public CourseGridAdapter(Context context, List<Index.IndexModel.RCourse> listItems) {
        this.list = listItems;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final Index.IndexModel.RCourse entity = list.get(position);
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(R.layout.items_grid_cell, null);
            viewHolder.iv_items_grid_pic = (ImageView) view.findViewById(R.id.iv_items_grid_pic);
            viewHolder.tv_items_grid_name = (TextView) view.findViewById(R.id.tv_items_grid_name);
            viewHolder.tv_items_grid_text = (TextView) view.findViewById(R.id.tv_items_grid_text);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        viewHolder.tv_items_grid_name.setText(entity.getName());
        viewHolder.tv_items_grid_text.setText("￥" + entity.getCourse_price());
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_grid_pic, options);

        return view;
    }

    /**
     * 定义列表布局的holder对象角色
     */
    public class ViewHolder {
        ImageView iv_items_grid_pic;
        TextView tv_items_grid_name;
        TextView tv_items_grid_text;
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
