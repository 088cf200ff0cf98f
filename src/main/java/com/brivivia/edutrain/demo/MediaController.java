/*
 * Builds a bottom control bar for an IjkVideoView from the media_controller layout, with back,
 * play/pause, a seek bar with elapsed and total time, a scale/stretch switch and a full-screen
 * button. setIjkVideoView must come before any press of the play button, which calls the video
 * view without a null check. setAnchorView puts the bar into the anchor's parent and calls show.
 * show starts progressUpdater, a one-second loop on this view's message queue, and hide, remove
 * and detaching from the window cancel it. Back, orientation and layout changes go to listeners
 * set through the setters, and the layout change falls back to the video view itself.
 */
package com.brivivia.edutrain.demo;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.easefun.polyvsdk.ijk.IjkVideoView;

/**
 * 视频控制栏：返回、播放/暂停、进度、画面比例、全屏，显示在视频的底部
 */
public class MediaController extends FrameLayout {
	private IjkVideoView videoView;
	private TextView tv_play, tv_time, tv_layout, tv_full;
	private SeekBar seekBar;
	/**
	 * Starts at SCALE, so the first tap on tv_layout switches to STRETCH and the label becomes
	 * "原比例".
	 */
	private int videoLayout = IjkVideoView.VIDEO_LAYOUT_SCALE;
	private OnBoardChangeListener onBoardChangeListener;
	private OnVideoChangeListener onVideoChangeListener;
	private OnBoardBackListener onBoardBackListener;

	/** 显示时每秒刷新进度 */
	private Runnable progressUpdater = new Runnable() {
		@Override
		public void run() {
			updateProgress();
			// Re-posts itself, so the loop runs until removeCallbacks cancels it in hide, remove,
			// onDetachedFromWindow or before show posts it again.
			postDelayed(this, 1000);
		}
	};

	/** 横竖屏切换：竖屏时点全屏调用onPortrait，横屏时调用onLandscape */
	public interface OnBoardChangeListener {
		void onPortrait();

		void onLandscape();
	}

	/** 画面比例切换 */
	public interface OnVideoChangeListener {
		void onVideoChange(int layout);
	}

	/** 返回 */
	public interface OnBoardBackListener {
		void onBack();
	}

	/**
	 * @param fullScreen 只有全屏播放的界面没有全屏按钮
	 */
	public MediaController(Context context, boolean fullScreen) {
		super(context);
		// attachToRoot true makes the layout's views children of this FrameLayout, so the
		// findViewById calls below find them.
		LayoutInflater.from(context).inflate(R.layout.media_controller, this, true);
		tv_play = (TextView) findViewById(R.id.mc_play);
		tv_time = (TextView) findViewById(R.id.mc_time);
		tv_layout = (TextView) findViewById(R.id.mc_layout);
		tv_full = (TextView) findViewById(R.id.mc_full);
		seekBar = (SeekBar) findViewById(R.id.mc_progress);
		// GONE rather than INVISIBLE, so the button takes no room; updateProgress still sets its
		// text.
		if (fullScreen)
			tv_full.setVisibility(View.GONE);
		findViewById(R.id.mc_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBoardBackListener != null)
					onBoardBackListener.onBack();
			}
		});
		tv_play.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView.isPlaying())
					videoView.pause();
				else
					videoView.start();
				// Refreshes the play label at once instead of waiting up to a second for
				// progressUpdater.
				updateProgress();
			}
		});
		tv_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between only these two layouts; any other layout constant is never reached
				// from here.
				videoLayout = videoLayout == IjkVideoView.VIDEO_LAYOUT_SCALE ? IjkVideoView.VIDEO_LAYOUT_STRETCH
						: IjkVideoView.VIDEO_LAYOUT_SCALE;
				// The label names the layout the next tap will switch to, not the current one.
				tv_layout.setText(videoLayout == IjkVideoView.VIDEO_LAYOUT_SCALE ? "拉伸" : "原比例");
				// A set listener takes over completely: the controller then does not apply the
				// layout to the video view itself.
				if (onVideoChangeListener != null)
					onVideoChangeListener.onVideoChange(videoLayout);
				else
					videoView.setVideoLayout(videoLayout);
			}
		});
		tv_full.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onBoardChangeListener == null)
					return;
				// In landscape the button reads "竖屏", and this press calls onLandscape; in
				// portrait it reads "全屏" and calls onPortrait.
				if (isLandscape())
					onBoardChangeListener.onLandscape();
				else
					onBoardChangeListener.onPortrait();
			}
		});
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// setProgress in updateProgress also fires this callback with fromUser false, so
				// without the check every refresh would seek to the current position. Progress is
				// in milliseconds because the max is set to the duration.
				if (fromUser && videoView != null)
					videoView.seekTo(progress);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	public void setIjkVideoView(IjkVideoView videoView) {
		this.videoView = videoView;
	}

	/**
	 * 显示在anchor（视频）的底部，加在anchor所在的布局里
	 */
	public void setAnchorView(View anchor) {
		// Detaching first lets a second call move the bar to another anchor; addView throws
		// IllegalStateException for a view that already has a parent.
		remove();
		ViewGroup parent = (ViewGroup) anchor.getParent();
		ViewGroup.LayoutParams lp;
		if (parent instanceof RelativeLayout) {
			RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Places the bar over the bottom edge of the anchor inside a RelativeLayout, so the
			// rule needs the anchor to have an id.
			rlp.addRule(RelativeLayout.ALIGN_BOTTOM, anchor.getId());
			lp = rlp;
		} else {
			// For any other parent, FrameLayout params with bottom gravity, which put the bar at
			// the bottom of a FrameLayout parent.
			lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		}
		parent.addView(this, lp);
		show();
	}

	public void show() {
		setVisibility(View.VISIBLE);
		// Cancelling before posting keeps repeated show calls from running two refresh loops side
		// by side.
		removeCallbacks(progressUpdater);
		post(progressUpdater);
	}

	public void hide() {
		setVisibility(View.GONE);
		removeCallbacks(progressUpdater);
	}

	/** 点击视频时显示或隐藏 */
	public void toggle() {
		if (getVisibility() == View.VISIBLE)
			hide();
		else
			show();
	}

	/** 从布局中移除 */
	public void remove() {
		removeCallbacks(progressUpdater);
		if (getParent() != null)
			((ViewGroup) getParent()).removeView(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops the refresh loop once the bar leaves the window, so it does not keep updating a
		// view that is off screen.
		removeCallbacks(progressUpdater);
		super.onDetachedFromWindow();
	}

	private boolean isLandscape() {
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	private void updateProgress() {
		if (videoView == null)
			return;
		int position = videoView.getCurrentPosition();
		// A negative duration is raised to 0 before it becomes the seek bar's max.
		int duration = Math.max(videoView.getDuration(), 0);
		seekBar.setMax(duration);
		seekBar.setProgress(position);
		tv_time.setText(formatTime(position) + "/" + formatTime(duration));
		tv_play.setText(videoView.isPlaying() ? "暂停" : "播放");
		tv_full.setText(isLandscape() ? "竖屏" : "全屏");
	}

	/**
	 * Integer division drops the leftover milliseconds and minutes are not folded into hours, e.g.
	 * 125400 gives 125 s, "02:05", and 3725000 gives "62:05".
	 */
	private static String formatTime(int millis) {
		int seconds = millis / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	public void setOnBoardChangeListener(OnBoardChangeListener l) {
		onBoardChangeListener = l;
	}

	public void setOnVideoChangeListener(OnVideoChangeListener l) {
		onVideoChangeListener = l;
	}

	public void setOnBoardBackListener(OnBoardBackListener l) {
		onBoardBackListener = l;
	}
}
