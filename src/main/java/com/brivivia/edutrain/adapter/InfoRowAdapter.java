/*
 * Base for the picture-and-text lists and grids. getView inflates the layout chosen by the
 * subclass once per recycled view, caches its four child views in a ViewHolder stored as the
 * view's tag, and hands the row's entity to the subclass's bind. The subclass also picks the
 * placeholder image, which goes into the shared DisplayImageOptions that its bind passes to
 * imageLoader.
 */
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

import java.util.List;

/**
 * 图片加文字的列表行（items_info_row）或网格格子（items_grid_cell）：子类只填写一行的内容
 */
public abstract class InfoRowAdapter<T> extends BaseAdapter {

    private LayoutInflater mInflater;
    private int layout;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Held by reference, so rows the caller adds show after notifyDataSetChanged.
     */
    public List<T> list;

    // 加载中、加载失败都显示同一张占位图
    protected DisplayImageOptions options;

    public InfoRowAdapter(Context context, List<T> listItems, int layout, int placeholder) {
        this.list = listItems;
        this.layout = layout;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Pictures are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
        // pixel instead of 4, so a 200x200 picture takes about 80 KB rather than 160 KB.
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mInflater.inflate(layout, null);
            viewHolder.iv_items_info_pic = (ImageView) view.findViewById(R.id.iv_items_info_pic);
            viewHolder.tv_items_info_title = (TextView) view.findViewById(R.id.tv_items_info_title);
            viewHolder.tv_items_info_content = (TextView) view.findViewById(R.id.tv_items_info_content);
            // 网格格子没有时间一栏
            viewHolder.tv_items_info_time = (TextView) view.findViewById(R.id.tv_items_info_time);
            view.setTag(viewHolder);
        } else {
            // A recycled view already carries its holder, so the lookups above run once per view,
            // not once per row.
            viewHolder = (ViewHolder) view.getTag();
        }
        // bind runs on every call, so it must set every property it changes, colours and
        // visibility included, or a recycled row shows the previous item's state.
        bind(position, list.get(position), viewHolder);
        return view;
    }

    /**
     * 把一条数据填进一行
     */
    protected abstract void bind(int position, T entity, ViewHolder viewHolder);

    /**
     * 定义列表布局的holder对象角色
     */
    protected static class ViewHolder {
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
