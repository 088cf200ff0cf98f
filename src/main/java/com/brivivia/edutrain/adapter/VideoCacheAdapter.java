/*
 * Shows cached videos, one row for each CourseModel, using the same row layout as the
 * recommended-course list. getView inflates or reuses a row, fills in the name, hits and score,
 * clears the period and teacher fields, and passes the cover URL to the shared Universal Image
 * Loader. The list passed to the constructor is kept by reference and grown in place by InsertData
 * and AddMoreData, each followed by notifyDataSetChanged so the ListView redraws.
 */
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
import com.brivivia.edutrain.entity.Course;

import java.util.List;

/**
 * 视频缓存列表数据
 */
public class VideoCacheAdapter extends BaseAdapter {

    private Context currentContext;
    private ListView listView;
    private LayoutInflater mInflater;
    /**
     * Process-wide loader singleton, so cover images cached for other lists can be reused here.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the caller's list object, so InsertData and AddMoreData also change the caller's list.
     */
    public List<Course.CourseList.CourseModel> list;

    /**
     * 视频缓存对象构造函数
     * @param context
     * @param listItems
     * @param listview
     */
    public VideoCacheAdapter(Context context, List<Course.CourseList.CourseModel> listItems, ListView listview) {
        currentContext = context;
        this.listView = listview;
        this.list = listItems;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The position must lie between 0 and getCount() minus 1, because list.get throws outside
        // that range.
        final Course.CourseList.CourseModel entity = list.get(position);
        final ViewHolder viewHolder;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading) // 加载图片时显示的图片
                .showImageOnFail(R.drawable.loading) // 加载图片失败显示的图片
                .cacheInMemory(true) // 内存缓存开启
                .cacheOnDisk(true) // SDCard缓存开启
                .bitmapConfig(Bitmap.Config.RGB_565) // 编码信息
                .build();

        // 判断当前视图id是否匹配、缓存有效
        if (view != null && view.getId() == R.id.lv_course) {
            // Reuse happens only when the passed view has the id lv_course, and its tag must then
            // be a ViewHolder from the setTag below.
            viewHolder = (ViewHolder) view.getTag();
        } else {

            // The child views of items_index_rcourse are looked up once and cached in this holder.
            viewHolder = new ViewHolder();

            // 初始化（设置列表项）
            view = mInflater.inflate(R.layout.items_index_rcourse, null);
            viewHolder.tv_items_index_rcourse_name = (TextView) view.findViewById(R.id.tv_items_index_rcourse_name);
            viewHolder.tv_items_index_rcourse_period = (TextView) view.findViewById(R.id.tv_items_index_rcourse_period);
            viewHolder.tv_items_index_rcourse_teacher = (TextView) view.findViewById(R.id.tv_items_index_rcourse_teacher);
            viewHolder.tv_items_index_rcourse_hits = (TextView) view.findViewById(R.id.tv_items_index_rcourse_hits);
            viewHolder.tv_items_index_rcourse_score = (TextView) view.findViewById(R.id.tv_items_index_rcourse_score);
            viewHolder.iv_items_index_rcourse = (ImageView) view.findViewById(R.id.iv_items_index_rcourse);
        }

        // 设置列表项中余下的数据
        viewHolder.tv_items_index_rcourse_name.setText(entity.getName());

        // Period and teacher are set to empty strings rather than left alone, so these fields of
        // the shared layout show no text for cached videos.
        viewHolder.tv_items_index_rcourse_period.setText("");

        viewHolder.tv_items_index_rcourse_teacher.setText("");

        viewHolder.tv_items_index_rcourse_hits.setText(entity.getHits());

        // The score is shown as returned, with no currency sign, unlike the price in the
        // recommended-course list.
        viewHolder.tv_items_index_rcourse_score.setText(entity.getScore());

        // The load runs asynchronously. The loading drawable is shown while it runs and is kept if
        // it fails.
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_index_rcourse, options);

        // The tag is set on every call, so every returned row carries its holder.
        view.setTag(viewHolder);

        return view;
    }

    /**
     * 定义列表布局的holder对象角色
     */
    public class ViewHolder {
        TextView tv_items_index_rcourse_name;
        TextView tv_items_index_rcourse_period;
        TextView tv_items_index_rcourse_teacher;
        TextView tv_items_index_rcourse_hits;
        TextView tv_items_index_rcourse_score;
        ImageView iv_items_index_rcourse;
    }

    public List<Course.CourseList.CourseModel> GetData() {
        return list;
    }

    /**
     * 插入新数据
     * @param newlist
     */
    public void InsertData(List<Course.CourseList.CourseModel> newlist) {
        // New items go to the front in their own order: [A, B] with [C] becomes [C, A, B].
        list.addAll(0, newlist);
        this.notifyDataSetChanged();
    }

    /**
     * 添加更多数据
     * @param morelist
     */
    public void AddMoreData(List<Course.CourseList.CourseModel> morelist) {
        // New items are appended: [A, B] with [C] becomes [A, B, C].
        list.addAll(morelist);
        this.notifyDataSetChanged();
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
        // The id is just the position, so it changes for existing items after InsertData.
        return position;
    }
}
