/*
 * Adapter taking an IndexActivity as context that binds Index.IndexModel.RCourse entries to
 * items_index_rcourse rows with name, lesson count, teacher, hits, price and cover image. It works
 * on the caller's list directly: InsertData prepends, AddMoreData appends, and both call
 * notifyDataSetChanged. Rows are recycled through a ViewHolder kept in the view's tag, and an
 * entry without a picture URL shows the launcher icon instead of starting a download.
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
import com.brivivia.edutrain.ui.IndexActivity;
import com.brivivia.edutrain.utils.StringUtil;

import java.util.List;

public class CourseIndexAdapter extends BaseAdapter {

	private IndexActivity currentContext;
	private ListView listView;
	public List<Index.IndexModel.RCourse> list;
	private LayoutInflater mInflater;

	public ImageLoader imageLoader = ImageLoader.getInstance();

	public CourseIndexAdapter(IndexActivity currentContext,
			List<Index.IndexModel.RCourse> list, ListView listView) {
		this.currentContext = currentContext;
		this.listView = listView;
		this.list = list;
		mInflater = (LayoutInflater) currentContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rebuilt per row; the loading drawable covers both loading and failure, with memory and
		// disk caching and RGB_565 bitmaps.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		final Index.IndexModel.RCourse entity = list.get(position);

		ViewHolder viewHolder;
		// Reuse needs the recycled view's id to equal R.id.lv_rcourse; otherwise a new row is
		// inflated and its views looked up once.
		if (convertView != null && convertView.getId() == R.id.lv_rcourse) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.items_index_rcourse, null);
			viewHolder.iv_items_index_rcourse = (ImageView) convertView
					.findViewById(R.id.iv_items_index_rcourse);
			viewHolder.tv_items_index_rcourse_name = (TextView) convertView
					.findViewById(R.id.tv_items_index_rcourse_name);
			viewHolder.tv_items_index_rcourse_period = (TextView) convertView
					.findViewById(R.id.tv_items_index_rcourse_period);
			viewHolder.tv_items_index_rcourse_teacher = (TextView) convertView
					.findViewById(R.id.tv_items_index_rcourse_teacher);
			viewHolder.tv_items_index_rcourse_hits = (TextView) convertView
					.findViewById(R.id.tv_items_index_rcourse_hits);
			viewHolder.tv_items_index_rcourse_score = (TextView) convertView
					.findViewById(R.id.tv_items_index_rcourse_score);
		}

		// An empty picture URL falls back to ic_launcher, so the loader is never given an empty
		// address.
		if (StringUtil.isEmpty(entity.getPic())) {
			viewHolder.iv_items_index_rcourse
					.setImageResource(R.drawable.ic_launcher);
		} else {
			imageLoader.displayImage(entity.getPic(),
					viewHolder.iv_items_index_rcourse, options);
		}
		viewHolder.tv_items_index_rcourse_name.setText(entity.getName());
		// The lesson count gets the 课时 suffix: a total time of 12 shows as 12课时.
		viewHolder.tv_items_index_rcourse_period.setText(entity.getTotaltime()
				+ "课时");
		viewHolder.tv_items_index_rcourse_teacher.setText(entity.getTeacher());
		viewHolder.tv_items_index_rcourse_hits.setText(entity.getHits());
		// The price gets a ￥ prefix: 99 shows as ￥99.
		viewHolder.tv_items_index_rcourse_score.setText("￥"
				+ entity.getCourse_price());

		// Setting the tag on every bind keeps a newly inflated row's holder available when it is
		// recycled.
		convertView.setTag(viewHolder);

		return convertView;
	}

	public List<Index.IndexModel.RCourse> GetData() {
		return this.list;
	}

	public void InsertData(List<Index.IndexModel.RCourse> modelList) {
		// Prepending shifts positions, and getItemId returns the position, so inserting 2 items
		// moves the old first row from id 0 to id 2.
		list.addAll(0, modelList);
		notifyDataSetChanged();
	}

	public void AddMoreData(List<Index.IndexModel.RCourse> modelList) {
		list.addAll(modelList);
		notifyDataSetChanged();
	}

	public void RemoveData(Index.IndexModel.RCourse entity) {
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

	public class ViewHolder {
		TextView tv_items_index_rcourse_name, tv_items_index_rcourse_period,
				tv_items_index_rcourse_teacher, tv_items_index_rcourse_hits,
				tv_items_index_rcourse_score, tv_items_index_rcourse_collects;
		ImageView iv_items_index_rcourse;

	}
}
