/*
 * Binds a list of DownloadInfo rows to item views and keeps each row's progress current. The
 * constructor attaches a DownloadListener to the downloader for every item's vid and bitrate. Each
 * progress callback writes the new percent into the item, then into the downloadlist table through
 * DBservice, then refreshes the whole list. getView reads the percent back from the item.
 */
package com.brivivia.edutrain.demo;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.ui.MyDownloadActivity;
import com.brivivia.edutrain.utils.FileUtils;
import com.brivivia.edutrain.utils.ToastUtil;
import com.easefun.polyvsdk.PolyvDownloadProgressListener;
import com.easefun.polyvsdk.PolyvDownloaderManager;

import java.util.LinkedList;

/**
 * 视频的下载列表：标题、码率、大小和下载进度，进度随下载更新并写入数据库
 */
public class ListAdapter extends BaseAdapter {
	private MyDownloadActivity activity;
	private LayoutInflater inflater;
	private LinkedList<DownloadInfo> list;
	private DBservice service;

	public ListAdapter(MyDownloadActivity activity, LinkedList<DownloadInfo> list) {
		this.activity = activity;
		this.inflater = activity.getLayoutInflater();
		this.list = list;
		this.service = new DBservice(activity);
		// Only items present at construction get a listener; the list itself is the caller's
		// object, not a copy.
		for (DownloadInfo info : list) {
			PolyvDownloaderManager.getPolyvDownloader(info.getVid(), info.getBitrate())
					.setPolyvDownloadProressListener(new DownloadListener(info));
		}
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.items_download_info, null);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_download_title);
			holder.tv_bitrate = (TextView) convertView.findViewById(R.id.tv_download_bitrate);
			holder.tv_size = (TextView) convertView.findViewById(R.id.tv_download_size);
			holder.tv_percent = (TextView) convertView.findViewById(R.id.tv_download_percent);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_download);
			holder.btn_play = (Button) convertView.findViewById(R.id.btn_download_play);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		DownloadInfo info = list.get(position);
		holder.tv_title.setText(info.getTitle());
		// Bitrate 1 gets a fixed label; any other value is shown as a number, e.g. 2 gives "码率2".
		holder.tv_bitrate.setText(info.getBitrate() == 1 ? "流畅" : "码率" + info.getBitrate());
		holder.tv_size.setText(FileUtils.formatFileSize(info.getFilesize()));
		holder.progressBar.setProgress(info.getPercent());
		// 100 shows the completed label; any other value shows as a number with a percent sign,
		// e.g. 37 gives "37%".
		holder.tv_percent.setText(info.getPercent() == 100 ? "已完成" : info.getPercent() + "%");
		// The listener is set again on each bind because a recycled view still holds the one for
		// its old position.
		holder.btn_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.playVideo(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_bitrate;
		TextView tv_size;
		TextView tv_percent;
		ProgressBar progressBar;
		Button btn_play;
	}

	/**
	 * 下载进度监听：更新列表并写入数据库
	 */
	private class DownloadListener implements PolyvDownloadProgressListener {
		private DownloadInfo info;

		DownloadListener(DownloadInfo info) {
			this.info = info;
		}

		@Override
		public void onDownload(long current, long total) {
			// The percent is truncated: 512,000 of 2,048,000 gives 25. A total of zero or less
			// gives 0 instead of dividing by zero. Writes happen only when the whole percent
			// changes, which keeps database updates to about one per percent.
			int percent = total > 0 ? (int) (current * 100 / total) : 0;
			if (percent != info.getPercent()) {
				setPercent(info, percent);
			}
		}

		@Override
		public void onDownloadSuccess() {
			// Success forces 100 even if the last callback was lower, which switches the label to
			// completed.
			setPercent(info, 100);
		}

		@Override
		public void onDownloadFail(String error) {
			ToastUtil.showToast(activity, "下载失败");
		}
	}

	/**
	 * The item is updated before notifyDataSetChanged so the redraw shows the new value; the
	 * database update, keyed by vid and bitrate, keeps it across restarts.
	 */
	private void setPercent(DownloadInfo info, int percent) {
		info.setPercent(percent);
		service.updatePercent(info, percent);
		notifyDataSetChanged();
	}
}
