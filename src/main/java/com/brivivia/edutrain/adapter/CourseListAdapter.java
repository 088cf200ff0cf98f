/*
 * Feeds a ListView with recommended-course rows, one for each RCourse in the list given to the
 * constructor. getView inflates a row or reuses a tagged one, fills in the name, lesson count,
 * teacher, hits and price, and passes the cover URL to the shared Universal Image Loader. The
 * adapter keeps the caller's list object and changes it in place through InsertData and
 * AddMoreData. Each of those calls notifyDataSetChanged afterwards, so the ListView asks getCount
 * and getView again.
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
import com.brivivia.edutrain.entity.Index;

import java.util.List;

/**
 * 推荐课程列表数据
 */
public class CourseListAdapter extends BaseAdapter {

    private Context currentContext;
    private ListView listView;
    private LayoutInflater mInflater;
    /**
     * Process-wide loader singleton, so its memory and disk caches are shared with every other
     * adapter that uses it.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the same list object the constructor received, so InsertData and AddMoreData also
     * change the caller's list.
     */
    public List<Index.IndexModel.RCourse> list;

    /**
     * 首页对象构造函数
     * @param context
     * @param listItems
     * @param listview
     */
    public CourseListAdapter(Context context, List<Index.IndexModel.RCourse> listItems, ListView listview) {
        currentContext = context;
        this.listView = listview;
        this.list = listItems;
        // The inflater is taken from the given context, so rows inflate with that context's theme.
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // The position must lie between 0 and getCount() minus 1, because list.get throws outside
        // that range.
        final Index.IndexModel.RCourse entity = list.get(position);
        final ViewHolder viewHolder;

        // 当前循环的用DisplayImageOptions对象显示（可优化到adapter构造函数中）
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading) // 加载图片时显示的图片
                .showImageOnFail(R.drawable.loading) // 加载图片失败显示的图片
                .cacheInMemory(true) // 内存缓存开启
                .cacheOnDisk(true)   // SDCard缓存开启
                .bitmapConfig(Bitmap.Config.RGB_565) // 编码信息
                .build();

        // 判断当前视图id是否匹配、缓存有效
        if (view != null && view.getId() == R.id.lv_course) {
            // This branch runs only when the passed view has the id lv_course. Its tag must then
            // be a ViewHolder stored by the setTag call further down in an earlier getView.
            viewHolder = (ViewHolder) view.getTag();
        } else {

            // The six child views are looked up once here and cached in the holder, so rebinding a
            // reused row needs no further findViewById calls.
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
        // The total lesson time gets a fixed suffix, so a total time of 12 is shown as "12课时".
        viewHolder.tv_items_index_rcourse_period.setText(entity.getTotaltime() + "课时");
        viewHolder.tv_items_index_rcourse_teacher.setText(entity.getTeacher());
        viewHolder.tv_items_index_rcourse_hits.setText(entity.getHits());
        // The price gets a yuan sign in front, so a course_price of 99 is shown as "￥99".
        viewHolder.tv_items_index_rcourse_score.setText("￥" + entity.getCourse_price());

        // The load runs asynchronously. The loading drawable stays in the ImageView while the
        // image loads and also replaces it if the load fails.
        imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_index_rcourse, options);

        // The tag is set on every call, so any row view this adapter returns carries its holder.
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

    public List<Index.IndexModel.RCourse> GetData() {
        return list;
    }

    /**
     * 插入新数据
     * @param newlist
     */
    public void InsertData(List<Index.IndexModel.RCourse> newlist) {
        // New items go to the front in their own order. For example, [A, B] with newlist [C, D]
        // becomes [C, D, A, B].
        list.addAll(0, newlist);
        this.notifyDataSetChanged();
    }

    /**
     * 添加更多数据
     * @param morelist
     */
    public void AddMoreData(List<Index.IndexModel.RCourse> morelist) {
        // New items are appended at the end, which suits paging: [A, B] with morelist [C] becomes
        // [A, B, C].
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
        // The id is just the position, so after InsertData prepends items the same course gets a
        // different id.
        return position;
    }
}
