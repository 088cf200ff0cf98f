/*
 * Chooses a source for a video id, a local file first, and plays it through VideoView. Its
 * listeners toggle an optional buffering indicator: it shows when setVid begins and when buffering
 * starts, and it hides when the player is prepared, on an error, or when buffering ends. The
 * prepared MediaPlayer is kept for getMediaPlayer and cleared by each new setVid. Measuring either
 * uses VideoView's own sizing or, in stretch mode, fills the offered space. A touch toggles the
 * attached MediaController.
 */
package com.easefun.polyvsdk.ijk;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.brivivia.edutrain.demo.MediaController;
import com.easefun.polyvsdk.PolyvSDKClient;

import java.io.File;

/**
 * 视频播放控件：有下载好的文件时播放本地文件，否则在线播放。
 * Plays through the platform's VideoView and MediaPlayer.
 */
public class IjkVideoView extends VideoView {
	/** 保持视频原比例 */
	public static final int VIDEO_LAYOUT_SCALE = 1;
	/** 拉伸铺满 */
	public static final int VIDEO_LAYOUT_STRETCH = 2;

	private View bufferingIndicator;
	private MediaController mediaController;
	private MediaPlayer mediaPlayer;
	/**
	 * Starts as VIDEO_LAYOUT_SCALE, so onMeasure defers to VideoView until setVideoLayout changes
	 * it.
	 */
	private int videoLayout = VIDEO_LAYOUT_SCALE;

	public IjkVideoView(Context context) {
		this(context, null);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mediaPlayer = mp;
				showIndicator(false);
			}
		});
		setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				showIndicator(false);
				// Returning false leaves the error to VideoView's own handling.
				return false;
			}
		});
		setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START)
					showIndicator(true);
				else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END)
					showIndicator(false);
				return false;
			}
		});
	}

	/**
	 * 播放视频：先找已下载的文件（码率从高到低），没有则播放服务器上的视频
	 */
	public void setVid(String vid) {
		Uri uri = null;
		// Tries levels 3, 2 and 1 in turn and stops at the first that yields a URI. If only level
		// 2 was downloaded, level 3 misses and level 2's file is used.
		for (int level = 3; level >= 1 && uri == null; level--) {
			File file = IjkUtil.validateMP4Video(vid, level);
			if (file != null)
				uri = IjkUtil.getLocalMP4Uri(file);
		}
		// With no local file, the vid is URL-encoded and the server URL asks for bitrate 1.
		if (uri == null)
			uri = Uri.parse(PolyvSDKClient.getInstance().getServer() + "polyv/file?vid=" + Uri.encode(vid)
					+ "&bitrate=1");
		// Cleared so that getMediaPlayer returns null until the new source is prepared.
		mediaPlayer = null;
		showIndicator(true);
		setVideoURI(uri);
		start();
	}

	public void setMediaBufferingIndicator(View view) {
		bufferingIndicator = view;
	}

	private void showIndicator(boolean show) {
		if (bufferingIndicator != null)
			bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setVideoLayout(int layout) {
		videoLayout = layout;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (videoLayout == VIDEO_LAYOUT_STRETCH)
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		else
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * 设置控制栏，替换之前的控制栏
	 */
	public void setMediaController(MediaController controller) {
		// Passing the same controller again leaves it in place.
		if (mediaController != null && mediaController != controller)
			mediaController.remove();
		mediaController = controller;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN && mediaController != null)
			mediaController.toggle();
		// Always true, so this view takes every touch gesture, and only ACTION_DOWN toggles the
		// controller.
		return true;
	}

	/** 准备好之后的播放器，之前为null */
	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}
}
