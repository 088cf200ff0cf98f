/*
 * Shows viewing history as one list that mixes two kinds of row, chosen per item by getTimeType.
 * An item whose type is "1000" becomes a section header showing getTimeName. Every other item
 * becomes a record row with the video name, lesson count, teacher and cover image loaded through
 * the shared Universal Image Loader. All text and images are set only inside the branch that
 * inflates a new row. The list is held by reference and grown in place by InsertData and
 * AddMoreData.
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
import com.brivivia.edutrain.entity.MyRecord;

import java.util.List;

/**
 * 历史记录数据
 */
public class RecordAdapter extends BaseAdapter {

    private Context currentContext;
    private ListView listView;
    private LayoutInflater mInflater;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Holds the caller's list object, so additions made here also appear in the caller's list.
     */
    public List<MyRecord.MyRecordList.RecordModel> list;

    /**
     * 历史记录对象构造函数
     * @param context
     * @param listItems
     * @param listview
     */
    public RecordAdapter(Context context, List<MyRecord.MyRecordList.RecordModel> listItems, ListView listview) {
        currentContext = context;
        this.listView = listview;
        this.list = listItems;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        final MyRecord.MyRecordList.RecordModel entity = list.get(position);
        final ViewHolder viewHolder;

        // 当前循环的用DisplayImageOptions对象显示（可优化到adapter构造函数中）
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading) // 加载图片时显示的图片
                .showImageOnFail(R.drawable.loading) // 加载图片失败显示的图片
                .cacheInMemory(true) // 内存缓存开启
                .cacheOnDisk(true) // SDCard缓存开启
                .bitmapConfig(Bitmap.Config.RGB_565) // 编码信息
                .build();

        // 判断当前视图id是否匹配、缓存有效
        if (view != null && view.getId() == R.id.lv_course) {
            // This branch runs only when the passed view has the id lv_course. The view is then
            // returned with the contents it already shows.
            viewHolder = (ViewHolder) view.getTag();
        } else {

            viewHolder = new ViewHolder();
            // Time type "1000" marks a header item and inflates the title layout. Any other value,
            // for example "1", inflates the record layout.
            if (entity.getTimeType().equals("1000")) {
                // 初始化（设置列表项）
                view = mInflater.inflate(R.layout.items_record_title, null);
                // A header row uses only this one field of the holder. The other fields stay null.
                viewHolder.tv_item_record_title = (TextView) view.findViewById(R.id.tv_item_record_title);
                viewHolder.tv_item_record_title.setText(entity.getTimeName());
            } else {
                // 初始化（设置列表项）
                view = mInflater.inflate(R.layout.items_my_record, null);
                viewHolder.tv_items_index_rcourse_name = (TextView) view.findViewById(R.id.tv_items_index_rcourse_name);
                viewHolder.tv_items_index_rcourse_period = (TextView) view.findViewById(R.id.tv_items_index_rcourse_period);
                viewHolder.tv_items_index_rcourse_teacher = (TextView) view.findViewById(R.id.tv_items_index_rcourse_teacher);
                viewHolder.tv_items_index_rcourse_hits = (TextView) view.findViewById(R.id.tv_items_index_rcourse_hits);
                viewHolder.iv_items_index_rcourse = (ImageView) view.findViewById(R.id.iv_items_index_rcourse);

                // 设置列表项中余下的数据
                viewHolder.tv_items_index_rcourse_name.setText(entity.getVideo_name());
                // The lesson count gets a suffix, so a total time of 8 is shown as "8课时".
                viewHolder.tv_items_index_rcourse_period.setText(entity.getTotal_time() + "课时");
                viewHolder.tv_items_index_rcourse_teacher.setText(entity.getTeacher_name());
                // The hits field of the shared row layout is left blank for history rows.
                viewHolder.tv_items_index_rcourse_hits.setText("");

                // The loading drawable shows while the cover loads and stays there if the load
                // fails.
                imageLoader.displayImage(entity.getPic(), viewHolder.iv_items_index_rcourse, options);

                // The tag is set only on record rows, so header rows carry no ViewHolder.
                view.setTag(viewHolder);
            }
        }

        return view;
    }

    /**
     * 定义列表布局的holder对象角色
     */
    public class ViewHolder {
        ImageView iv_items_selected;
        TextView tv_items_index_rcourse_name;
        TextView tv_items_index_rcourse_period;
        TextView tv_items_index_rcourse_teacher;
        TextView tv_items_index_rcourse_hits;
        TextView tv_items_index_rcourse_score;
        ImageView iv_items_index_rcourse;
        TextView tv_item_record_title;
    }

    public List<MyRecord.MyRecordList.RecordModel> GetData() {
        return list;
    }

    /**
     * 插入新数据
     * @param newlist
     */
    public void InsertData(List<MyRecord.MyRecordList.RecordModel> newlist) {
        // New records go to the front in their given order: [A, B] with [C] becomes [C, A, B].
        list.addAll(0, newlist);
        this.notifyDataSetChanged();
    }

    /**
     * 添加更多数据
     * @param morelist
     */
    public void AddMoreData(List<MyRecord.MyRecordList.RecordModel> morelist) {
        // Older records are appended: [A, B] with [C] becomes [A, B, C].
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
        // Ids are positions, so header and record items are numbered together in one sequence.
        return position;
    }
}
