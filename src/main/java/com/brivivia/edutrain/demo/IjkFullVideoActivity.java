/*
 * Full-screen activity that plays the video whose id arrives in the "vid" extra, using the
 * package's MediaController as its controls.
 */
package com.brivivia.edutrain.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.brivivia.edutrain.R;
import com.easefun.polyvsdk.ijk.IjkVideoView;

/**
 * 全屏播放：有下载好的文件时播放本地文件，否则在线播放
 */
public class IjkFullVideoActivity extends Activity {
	private IjkVideoView videoview;
	private ProgressBar progressBar;
	private MediaController mediaController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both window calls come before setContentView, because Android rejects window feature
		// requests made after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_ijk_full_video);

		String vid = getIntent().getStringExtra("vid");
		videoview = (IjkVideoView) findViewById(R.id.videoview);
		progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
		// The progress bar shows while the player buffers.
		videoview.setMediaBufferingIndicator(progressBar);
		mediaController = new MediaController(this, true);
		mediaController.setIjkVideoView(videoview);
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);
		videoview.setVid(vid);
		// The controller's back button closes the activity.
		mediaController.setOnBoardBackListener(new MediaController.OnBoardBackListener() {
			@Override
			public void onBack() {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the player when the activity is destroyed, so playback does not outlive the
		// screen.
		videoview.stopPlayback();
	}
}
