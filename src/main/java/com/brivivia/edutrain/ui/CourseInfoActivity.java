/*
 * Shows one course's detail screen. On creation it reads the CourseID extra, fetches the course
 * detail on a worker thread and, through the main-thread handler, fills the cover image and builds
 * three tabs. The detail, collect and play-permission requests each run on their own thread and
 * post a Message whose what code picks the UI action. The play button needs a logged-in user and
 * the loaded detail; once the server allows playback, play swaps the cover for the video view and
 * wires orientation switching. The more button opens a popup for collect, share, download and
 * feedback, and a cursor under the tab titles follows ViewPager scrolling.
 */
package com.brivivia.edutrain.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.core.PayManager;
import com.brivivia.edutrain.core.UIHelper;
import com.brivivia.edutrain.demo.DBservice;
import com.brivivia.edutrain.demo.DownloadInfo;
import com.brivivia.edutrain.demo.MediaController;
import com.brivivia.edutrain.entity.Base;
import com.brivivia.edutrain.entity.BaseData;
import com.brivivia.edutrain.entity.CourseDetail;
import com.brivivia.edutrain.entity.Viedo;
import com.brivivia.edutrain.utils.DebugLog;
import com.brivivia.edutrain.utils.StringUtil;
import com.brivivia.edutrain.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Most actions read courseDetailModel, which stays null until the detail reply arrives; the
 * collect and play clicks check for that null before using it.
 */
public class CourseInfoActivity extends FragmentActivity {
	private AppContext appContext;
	private ViewPager mViewPager;
	private TextView xq, xg, pl;
	private TextView barText;
	private ImageView iv_course_info_img, iv_course_info_play;
	private LinearLayout ll_top_back, ll_top_sure;
	/**
	 * Index of the selected tab, 0 to 2. onPageSelected updates it, and onPageScrolled measures
	 * the cursor's offset from it.
	 */
	public int currIndex;
	private RelativeLayout rl_course_info_pic;
	private String strCourseID;
	/**
	 * Shared by this screen's tabs. It starts as the course's video and is replaced by the last
	 * clicked related video. The comment tab and comment submission read it.
	 */
	String strVideoID;
	private ArrayList<Fragment> list = null;
	private Handler childrenHandler;
	private Resources resources;
	private DisplayImageOptions options;
	/**
	 * The collect icon and label live in the popup and are reassigned each time showPopupWindow
	 * inflates it. Handler case 1 updates them, which works because collecting is only started
	 * from that popup.
	 */
	private ImageView img_home_collect;// 收藏图标
	private TextView tv_home_collect;
	protected CourseDetail.CourseDetailModel courseDetailModel;
	/**
	 * Empty means no user is logged in; the collect and play clicks send such a user to the login
	 * screen with iType 1.
	 */
	private String strUserID;
	/**
	 * Video id used by the download entry and the player. It starts as the detail's video id, and
	 * play overwrites it with the course vid or the chosen related video's vid.
	 */
	private String vid;
	/**
	 * Set only by play; the download entry falls back to the course name while it is empty.
	 */
	private String title;
	private PopupWindow popupWindow;
	private LinearLayout ll_main;
	private TextView tv_top_title;
	private RelativeLayout rl;
	ProgressBar progressBar;
	private DBservice service;
	private WindowManager wm;
	private boolean isLandscape = false;
	IjkVideoView videoview;
	private int stopPosition = 0;
	MediaController mediaController;
	/**
	 * Last model passed to play. The play button hands it back to getVideoIsPlay, so a later
	 * replay keeps the related video rather than the course video.
	 */
	protected Viedo.ViedoList.ViedoModel viedoModel;
	/**
	 * Screen size in pixels, read once in initView. With the 4:3 ratio it gives adjusted_h, the
	 * portrait player height; for example w=1080 gives ceil(1080/1.333…)=810.
	 */
	int w;
	int h;
	float ratio;
	int adjusted_h;

	public ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Created on the main thread, so the worker threads below hand their results back to the UI
	 * through it. What 1 toggles the collect icon, 2 shows the detail; 6 and 8 show the server's
	 * refusal and -1 the failure.
	 */
	final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 展示收藏的显示效果
			if (msg.what == 1) {
				// Case 1 only arrives after a successful collect request, so it flips the stored
				// flag: "0" becomes "1" with the pressed icon, and any other value becomes "0".
				if (courseDetailModel.getCollects().equals("0")) {
					courseDetailModel.setCollects("1");
					ToastUtil.showToast(appContext, "添加收藏成功");
					img_home_collect.setBackgroundResource(R.drawable.collection_press_icon);
					tv_home_collect.setText("已收藏");
				} else {
					img_home_collect.setBackgroundResource(R.drawable.collection_icon);
					tv_home_collect.setText("收藏");
					courseDetailModel.setCollects("0");
					ToastUtil.showToast(appContext, "取消收藏成功");
				}
			}
			// 展示课程详情
			if (msg.what == 2) {
				CourseDetail base = (CourseDetail) msg.obj;
				courseDetailModel = base.data;
				if (base.getCode() == 10000) {
					// vid starts as the detail's video id, so a download can be queued before
					// anything is played; initViewPager needs courseDetailModel, which is set just
					// above.
					vid = courseDetailModel.getVideo_id();
					imageLoader.displayImage(courseDetailModel.getPic(), iv_course_info_img, options);
					initViewPager();
				}
			}
			// Both are server replies with a code other than 10000: 6 comes from the detail
			// request and 8 from the collect request. The text shown comes from the reply.
			if (msg.what == 6 || msg.what == 8) {
				ToastUtil.showToast(appContext, ((Base) msg.obj).getMsg());
			}
			if (msg.what == -1) {
				((AppException) msg.obj).makeToast(appContext);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_info);
		appContext = (AppContext) getApplication();
		// Cover image options: the loading drawable is shown while loading and on failure, the
		// image is cached in memory and on disk, and it is decoded as RGB_565.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.loading).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Read before initView, because initView starts the detail request with this user id.
		strUserID = appContext.getLoginInfo().getUser_id();
		initView();
		initWidth();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从登录页返回时重新读取用户
		strUserID = appContext.getLoginInfo().getUser_id();
	}

	private void initView() {
		mViewPager = (ViewPager) findViewById(R.id.myviewpager);
		xq = (TextView) findViewById(R.id.xq);
		xg = (TextView) findViewById(R.id.xg);
		pl = (TextView) findViewById(R.id.pl);
		iv_course_info_img = (ImageView) findViewById(R.id.iv_course_info_pic);
		iv_course_info_play = (ImageView) findViewById(R.id.iv_course_info_play);
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);

		ll_main = (LinearLayout) findViewById(R.id.ll_main);
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl_course_info_pic = (RelativeLayout) findViewById(R.id.rl_course_info_pic);
		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener);
		ll_top_sure.setOnClickListener(buttonListener);
		iv_course_info_play.setOnClickListener(buttonListener);
		videoview = (IjkVideoView) findViewById(R.id.videoview);
		progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
		xq.setOnClickListener(new MyClickListener(0));
		xg.setOnClickListener(new MyClickListener(1));
		pl.setOnClickListener(new MyClickListener(2));
		service = new DBservice(this);
		wm = this.getWindowManager();
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		ratio = 4.0f / 3;
		adjusted_h = (int) Math.ceil(w / ratio);
		Intent intent = getIntent();
		// The launching Intent must carry extras with CourseID, since getExtras() returns null
		// when there are none.
		strCourseID = intent.getExtras().getString("CourseID");
		// Starts the detail fetch; its reply fills the cover and tabs through the handler's what
		// 2.
		getCourseDetail(strCourseID, strUserID);

	}

	private void showPopupWindow(View v) {
		// 一个自定义的布局，作为显示的内容
		View view = getLayoutInflater().inflate(R.layout.popup_coursetip_layout, null);
		img_home_collect = (ImageView) view.findViewById(R.id.img_home_collect);
		tv_home_collect = (TextView) view.findViewById(R.id.tv_home_collect);

		RelativeLayout course_collect = (RelativeLayout) view.findViewById(R.id.rl_course_collect);
		RelativeLayout course_share = (RelativeLayout) view.findViewById(R.id.rl_course_share);
		RelativeLayout course_down = (RelativeLayout) view.findViewById(R.id.rl_course_down);
		RelativeLayout course_close = (RelativeLayout) view.findViewById(R.id.rl_course_close);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;

		course_collect.setLayoutParams(params);
		course_collect.setPadding(20, 12, 30, 5);
		course_collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Collecting needs a logged-in user and a loaded detail; the "0" flag picks "add",
				// and any other value picks "minus".
				if (!StringUtil.isEmpty(strUserID)) {
					if (courseDetailModel != null) {
						if (courseDetailModel.getCollects().equals("0")) {
							GetCourseCollection(strUserID, courseDetailModel.getCourse_id(), "add");
						} else {
							GetCourseCollection(strUserID, courseDetailModel.getCourse_id(), "minus");
						}
					}
				} else {
					intent.setClass(appContext, LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});

		course_share.setLayoutParams(params);
		course_share.setPadding(20, 8, 30, 5);
		course_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIHelper.showShare(CourseInfoActivity.this);
			}
		});

		course_down.setLayoutParams(params);
		course_down.setPadding(20, 8, 30, 5);
		// 创建下载对话框
		// 下载监听
		course_down.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A download needs a known vid. The video's metadata is loaded first, and a null
				// result shows a hint to play the video first.
				if (vid != null && !"".equals(vid)) {
					// 加载视频信息
					Video.loadVideo(vid, new Video.OnVideoLoaded() {
						@Override
						public void onloaded(final Video v) {
							if (v == null) {
								ToastUtil.showToast(appContext, "请先点击播看视频");
							} else {
								v.getDfNum();// 获取能够下载的码率的数量
								String[] items = new String[]{"流畅"};
								AlertDialog.Builder selectDialog;
								selectDialog = new AlertDialog.Builder(CourseInfoActivity.this).setTitle("选择下载码率")
										.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												// The dialog offers one choice and requests bitrate
												// 1 whatever getDfNum returns.
												int bitrate = 1;
												DownloadInfo downloadInfo = new DownloadInfo(vid, v.getDuration(), v.getFilesize(bitrate),
														bitrate);
												if (StringUtil.isEmpty(title))
													downloadInfo.setTitle(courseDetailModel.getName());
												else
													downloadInfo.setTitle(title);
												downloadInfo.setCid(courseDetailModel.getCourse_id());
												downloadInfo.setCoursename(courseDetailModel.getName());
												downloadInfo.setPic(courseDetailModel.getPic());
												downloadInfo.setInfo(strUserID);
												Log.i("videoAdapter", downloadInfo.toString());
												// isAdd keeps the same entry from being queued
												// twice. Only a new entry is written to the
												// DBservice store and has its downloader started;
												// otherwise the user is told it is already queued.
												if (service != null && !service.isAdd(downloadInfo)) {
													service.addDownloadFile(downloadInfo);
													PolyvDownloader polyvDownloader = PolyvDownloaderManager.getPolyvDownloader(vid, bitrate);
													polyvDownloader.start();
													ToastUtil.showToast(appContext, "下载开始");
												} else
													CourseInfoActivity.this.runOnUiThread(new Runnable() {
														@Override
														public void run() {
															ToastUtil.showToast(appContext, "下载任务已经增加到队列");
														}
													});
												dialog.dismiss();
											}
										});
								// Tapping outside the dialog closes it without starting a
								// download.
								selectDialog.show().setCanceledOnTouchOutside(true);
							}
						}
					});
				}
			}
		});

		course_close.setLayoutParams(params);
		course_close.setPadding(20, 8, 30, 15);
		course_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(CourseInfoActivity.this, FeedbackActivity.class);
				startActivity(intent);
			}
		});

		// Shows the current collect state when the popup opens; before the detail arrives, the
		// layout's own icon stays.
		if (courseDetailModel != null) {
			if (courseDetailModel.getCollects().equals("0")) {
				img_home_collect.setBackgroundResource(R.drawable.collection_icon);
				tv_home_collect.setText("收藏");
			} else {
				img_home_collect.setBackgroundResource(R.drawable.collection_press_icon);
				tv_home_collect.setText("已收藏");
			}
		}
		popupWindow = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(view);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the focusable popup close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 获取点击按钮的坐标
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// 设置菜单显示的位置
		popupWindow.showAsDropDown(ll_top_sure, -ll_top_sure.getWidth() - 10, 0);

		// Alpha 1.0 keeps the activity window fully opaque while the popup shows.
		backgroundAlpha(1.0f);

	}

	/**
	 * 控制屏幕透明度
	 *
	 * @param alpha 0.0 变暗 1.0变亮
	 */
	private void backgroundAlpha(float alpha) {
		// The attributes are written back with setAttributes, since changing the returned
		// LayoutParams alone does not apply them.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		lp.dimAmount = 1.0f;
		getWindow().setAttributes(lp);

	}

	public void startOrder() {
		// Without a login the user goes to the login screen. Otherwise PayManager gets the user,
		// course id, price and a remark of "课程" plus the course name, which needs
		// courseDetailModel to be loaded.
		if (appContext.isLogin() == false) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			intent.setClass(CourseInfoActivity.this, LoginActivity.class);
			bundle.putInt("iType", 1);
			intent.putExtras(bundle);
			startActivity(intent);
		} else {
			String remark = "课程" + courseDetailModel.getName();
			PayManager.getPayManager().getOrderInfo(this, strUserID, courseDetailModel.getCourse_id(),
					courseDetailModel.getCourse_price(), remark);
		}
	}

	public void play(final Viedo.ViedoList.ViedoModel v) {
		viedoModel = v;
		// A null model means the course's own video, so vid and title come from the course detail;
		// otherwise they come from the related video.
		vid = v == null ? courseDetailModel.getVid() : viedoModel.getVid();
		title = v == null ? courseDetailModel.getName() : viedoModel.getVideo_name();
		// The cover picture is hidden and the player shown in its place; a new MediaController is
		// attached on every call.
		rl_course_info_pic.setVisibility(View.GONE);
		videoview.setVisibility(View.VISIBLE);
		videoview.setMediaBufferingIndicator(progressBar);
		videoview.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
		mediaController = new MediaController(this, false);
		mediaController.setIjkVideoView(videoview);
		mediaController.setAnchorView(videoview);
		videoview.setMediaController(mediaController);
		videoview.setVid(vid);
		// 横竖屏切换监听
		mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {

			// The controller's portrait callback turns the screen to landscape, and its landscape
			// callback turns it back to portrait.
			@Override
			public void onPortrait() {
				changeToLandscape();
			}

			@Override
			public void onLandscape() {
				changeToPortrait();
			}
		});
		mediaController.setOnVideoChangeListener(new MediaController.OnVideoChangeListener() {

			@Override
			public void onVideoChange(int layout) {
				videoview.setVideoLayout(layout);
			}
		});
		// The controller's back action goes through onBackPressed, which also releases the player.
		mediaController.setOnBoardBackListener(new MediaController.OnBoardBackListener() {
			@Override
			public void onBack() {
				onBackPressed();
			}
		});
	}

	public void changeToLandscape() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl.getLayoutParams();
		// w and h were read at startup, so they are swapped here to fill the rotated screen.
		lp.width = h;
		lp.height = w;
		rl.setLayoutParams(lp);
		stopPosition = videoview.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		isLandscape = true;
		Log.i("vv", "lanscape");
	}

	public void changeToPortrait() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) rl.getLayoutParams();
		lp.width = w;
		// Back to full width at the 4:3 height computed in initView.
		lp.height = adjusted_h;
		rl.setLayoutParams(lp);
		stopPosition = videoview.getCurrentPosition();
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		isLandscape = false;
		Log.i("vv", "portrait");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// After a rotation the video is rescaled to its new area and the controls are hidden;
		// mediaController stays null until the first play.
		super.onConfigurationChanged(newConfig);
		// 当横竖屏切换时显示正常比例
		videoview.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
		if (mediaController != null) {
			mediaController.hide();
		}
	}

	public void onBackPressed() {
		// The activity is finished first, then any player the video view holds is released.
		super.onBackPressed();
		if (videoview.getMediaPlayer() != null) {
			videoview.getMediaPlayer().release();
		}
	}

	private void initViewPager() {
		// strVideoID is reset to the course's video whenever the tabs are built.
		strVideoID = courseDetailModel.getVideo_id();
		// The three tabs differ only in their first argument. Their list order 0, 1, 2 matches the
		// MyClickListener indexes of the xq, xg and pl titles.
		Fragment xq = MyFragment.newInstance("xiangqing", strCourseID, appContext, courseDetailModel);
		Fragment xg = MyFragment.newInstance("xiangguan", strCourseID, appContext, courseDetailModel);
		Fragment pl = MyFragment.newInstance("pinglun", strCourseID, appContext, courseDetailModel);
		list = new ArrayList<Fragment>();
		list.add(xq);
		list.add(xg);
		list.add(pl);
		// 生成适配器
		mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), list));
		// 设置当前显示标签页为第一页
		mViewPager.setCurrentItem(0);
		// The page listener moves the cursor under the titles as pages scroll.
		mViewPager.setOnPageChangeListener(new MyViewPagerChangedListener());
	}

	private void initWidth() {
		barText = (TextView) super.findViewById(R.id.cursor);
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();// 创建了一张白纸
		display.getMetrics(outMetrics);// 给白纸设置宽高
		// The cursor is one third of the screen wide, one slot per tab; for example, 1080 px gives
		// 360.
		int tabLineLength = outMetrics.widthPixels / 3;
		LinearLayout.LayoutParams lps = (LinearLayout.LayoutParams) barText.getLayoutParams();
		lps.width = tabLineLength;
		barText.setLayoutParams(lps);
	}

	// ViewPager的切换监听类，切换的效果是动态的
	class MyViewPagerChangedListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// leftMargin is the tab index times the cursor width, shifted by the scroll fraction.
			// Swiping right from tab 0 halfway (offset 0.5, width 360) gives 0 + 180 = 180.
			// Swiping left from tab 2 toward 1 at offset 0.25 gives 720 - 0.75*360 = 450. When
			// position is above currIndex, the margin is left as it was.
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) barText.getLayoutParams();
			// 如果当前位置跟要跳到的位置一样直接把当前位置加上实在的宽度+偏移位置
			if (currIndex == position) {
				ll.leftMargin = (int) ((currIndex * barText.getWidth()) + (barText.getWidth() * positionOffset));
			}
			// 如果当前位置大于要跳到的位置
			else if (currIndex > position) {
				ll.leftMargin = (int) ((currIndex * barText.getWidth()) - ((1 - positionOffset) * barText.getWidth()));
			}
			barText.setLayoutParams(ll);
		}

		@Override
		public void onPageSelected(int position) {
			Log.d("onchanged", "onchanged " + position);

			// currIndex changes only here; until then onPageScrolled measures from the previous
			// tab.
			currIndex = position;
			int nowindex = currIndex + 1;

			DebugLog.e("您选择了第" + nowindex + "个页卡");
		}

	}

	// 标题点击切换的监听类
	class MyClickListener implements View.OnClickListener {
		private int index = 0;

		public MyClickListener(int position) {
			// index is the ViewPager page that this title opens.
			index = position;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	private class ButtonListener implements View.OnClickListener {
		public void onClick(View source) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			switch (source.getId()) {
				// Back leaves the screen the same way as the system back key, including the player
				// release.
				case R.id.ll_top_back :
					CourseInfoActivity.this.onBackPressed();
					break;
				case R.id.iv_course_info_play :
					if (!StringUtil.isEmpty(strUserID)) {
						// The play click checks with the server first. The player only starts when
						// the server returns code 10000, and only once the detail has arrived.
						if (courseDetailModel != null)
							getVideoIsPlay(strUserID, courseDetailModel.getVideo_id(), viedoModel);
					} else {
						intent.setClass(appContext, LoginActivity.class);
						bundle.putInt("iType", 1);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					break;
				// 点击的时候弹出的更多操作
				case R.id.ll_top_sure :
					// The popup places itself below ll_top_sure whatever view is passed here.
					showPopupWindow(ll_main);
					break;
			}
		}
	}

	private void GetCourseCollection(final String uid, final String cid, final String action) {
		// Runs the request off the main thread, and every outcome is posted to handler: 1 on code
		// 10000, 8 for other codes, and -1 with the AppException.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseData base = ApiUserCenter.GetCourseCollection(uid, cid, action);
					// 请求成功
					if (base.getCode() == 10000) {
						msg.what = 1;
						msg.obj = base;
					} else {
						msg.what = 8;
						msg.obj = base;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	private void getCourseDetail(final String strCourseId, final String strUserId) {
		// The detail request follows the same pattern: 2 on code 10000, 6 otherwise, and -1 on
		// AppException.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					CourseDetail base = ApiUserCenter.getCourseDetail(strCourseId, strUserId);
					// 请求成功
					if (base.getCode() == 10000) {
						msg.what = 2;
						msg.obj = base;
					} else {
						msg.what = 6;
						msg.obj = base;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * A tab registers its handler here. getVideoIsPlay sends it what 1 before starting a permitted
	 * play, so this must be set before playback is allowed.
	 */
	public void setHandler(Handler handler) {
		this.childrenHandler = handler;
	}

	public void getVideoIsPlay(final String uid, final String vid, final Viedo.ViedoList.ViedoModel v) {
		// 创建handler
		final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 5 means the server allowed playback: the registered handler gets what 1, then
				// play starts with v, or with the course video when v is null.
				if (msg.what == 5) {
					BaseData base = (BaseData) msg.obj;
					if (base.getCode() == 10000) {
						Message msg2 = new Message();
						msg2.what = 1;
						childrenHandler.sendMessage(msg2);
						play(v);
					}
				}
				// 4 carries the server's refusal text.
				if (msg.what == 4) {
					BaseData base = (BaseData) msg.obj;
					ToastUtil.showToast(appContext, base.getMsg());
				}
			}
		};

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// vid here is the parameter, the course's video id from the play click, not
					// the field that play sets later.
					BaseData base = ApiUserCenter.GetVideoIsPlay(uid, vid);
					// 请求成功
					if (base.getCode() == 10000) {
						msg.what = 5;
						msg.obj = base;
					} else {
						msg.what = 4;
						msg.obj = base;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// The reply goes to this call's own handler, not to the activity-wide handler,
				// which acts on what 5 and 4 only.
				mHandler.sendMessage(msg);
			}
		}.start();

	}

}
