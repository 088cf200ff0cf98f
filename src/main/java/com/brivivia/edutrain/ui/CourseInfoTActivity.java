/*
 * Shows one course's details, video list and comments, and handles playing, downloading,
 * bookmarking and commenting for it. onCreate reads the course from the launching intent, fills
 * the header from it, then requests the full course detail. Each network call runs on its own
 * thread and posts a Message whose what code picks a branch in the shared handler, which updates
 * views on the thread that created it. The detail response stores the ids that later play, comment
 * and collection requests depend on. So those actions need that response to arrive first. Playback
 * starts only after a play check succeeds, inside an IjkVideoView with a custom MediaController
 * that switches orientation.
 */
package com.brivivia.edutrain.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easefun.polyvsdk.PolyvDownloader;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.Video;
import com.easefun.polyvsdk.ijk.IjkVideoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.CourseVideoCommentAdapter;
import com.brivivia.edutrain.adapter.CourseVideoListAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.core.UIHelper;
import com.brivivia.edutrain.demo.DBservice;
import com.brivivia.edutrain.demo.DownloadInfo;
import com.brivivia.edutrain.demo.MediaController;
import com.brivivia.edutrain.entity.BaseData;
import com.brivivia.edutrain.entity.CourseDetail;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.entity.Viedo;
import com.brivivia.edutrain.entity.ViedoComment;
import com.brivivia.edutrain.utils.StringUtil;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.List;

public class CourseInfoTActivity extends BaseActivity {
	private static final String TAG = "IjkVideoActicity";
	/**
	 * Videos from the last successful list response; list item positions index directly into it,
	 * so it must match the adapter's data.
	 */
	protected List<Viedo.ViedoList.ViedoModel> mList;
	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	private LinearLayout ll_xq;
	private LinearLayout ll_xg;
	private LinearLayout ll_pl;
	private TextView xq;
	private TextView xg;
	private TextView pl;
	private View view_selfhelp_left;
	private View view_selfhelp_center;
	private View view_selfhelp_right;

	private RelativeLayout rl_course_info_pl_title;
	private RelativeLayout rl_my_comment;
	private RelativeLayout rl_my_all;

	private EditText et_comment_content;
	private Button btn_submit_comment;
	private ImageView iv_my_collection;
	private ImageView iv_my_share;
	private ImageView iv_my_down;
	private ListView mListView, mListView2;
	private Index.IndexModel.RCourse rCourse;
	private String strCourseID;
	private String strPic;
	private ImageView iv_course_info_pic;
	private ImageView iv_course_info_play;

	private ImageView iv_course_info_back;

	private TextView tv_course_info_name;
	private TextView tv_course_info_keshi;
	private TextView tv_course_info_jieshao;
	private TextView tv_course_info_laoshi;
	private DisplayImageOptions options;
	protected List<ViedoComment.ViedoCommentList.ViedoCommentModel> mListC;
	private LoadingDialog loading;
	private AppContext appContext;
	protected CourseVideoListAdapter mAdapter;
	protected CourseVideoCommentAdapter mAdapterP;
	private Resources resources;
	public String title;
	public int currIndex;
	/**
	 * Video chosen for playback and download. A list tap sets it to that row, and the play button
	 * builds one holding strVId. It stays null until one of those happens, and the download button
	 * does nothing until then.
	 */
	protected Viedo.ViedoList.ViedoModel viedoModel;
	private TextView barText;

	private User.Users user;
	private String vid;
	private String path;
	public ImageLoader imageLoader = ImageLoader.getInstance();

	RelativeLayout rl;

	/**
	 * width 中显示的屏幕的宽度
	 */
	int w;
	/**
	 * Height 中显示的屏幕的高度
	 */
	int h;
	private WindowManager wm;
	/**
	 * 宽高比例
	 */
	float ratio;
	/**
	 * 显示的高度
	 */
	int adjusted_h;
	IjkVideoView videoview;
	private boolean isLandscape = false;// 判断是否需要切换为横屏
	private LinearLayout ll_course_info_detail;
	private RelativeLayout rl_course_info_pic;
	MediaController mediaController;
	ProgressBar progressBar;
	private int stopPosition = 0;// 停止时的播放到的位置
	/**
	 * Local download records, used to check whether a download is already queued before adding it.
	 */
	private DBservice service;

	// 处理所有网络请求的返回结果
	final Handler handler = new Handler() {

		// Routes worker results by what code: 1 video list, 3 comments, 9/8 collection result,
		// 11/10 comment submit, 7/6 course detail, 5/4 play check, -1 any AppException. Each
		// branch casts msg.obj to the type its worker posted for that code.
		public void handleMessage(Message msg) {
			if (loading != null) {
				loading.dismiss();
			}
			if (msg.what == 1) {
				Viedo viedo = (Viedo) msg.obj;
				mList = viedo.data.videos;

				// An empty list leaves any earlier adapter in place rather than clearing the view.
				if (mList.size() > 0) {

					mAdapter = new CourseVideoListAdapter(appContext, mList,mListView);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();

				}

			} else if (msg.what == 3) {
				ViedoComment viedoComment = (ViedoComment) msg.obj;
				mListC = viedoComment.data.video_comments;

				// Unlike the video list, an empty comment list shows a notice instead of silently
				// keeping the old rows.
				if (mListC.size() > 0) {
					mAdapterP = new CourseVideoCommentAdapter(appContext,
							mListC, mListView2);
					mListView2.setAdapter(mAdapterP);
					mAdapterP.notifyDataSetChanged();
				} else {
					ToastUtil.showToast(appContext, "暂无评论");
				}
			} else if (msg.what == 9) {
				BaseData base = (BaseData) msg.obj;
				if (base.getCode() == 10000) {
					// The current collects value decides which way to flip. If it is "0", the add
					// request just succeeded and the icon turns pressed; otherwise the remove
					// succeeded and it reverts.
					if (courseDetailModel.getCollects().equals("0")) {
						courseDetailModel.setCollects("1");
						ToastUtil.showToast(appContext, "添加收藏成功");
						iv_my_collection
								.setBackgroundResource(R.drawable.collection_press_icon);
					} else {
						iv_my_collection
								.setBackgroundResource(R.drawable.collection_icon);
						courseDetailModel.setCollects("0");
						ToastUtil.showToast(appContext, "取消收藏成功");
					}
				}
			} else if (msg.what == 8) {
				BaseData base = (BaseData) msg.obj;
				ToastUtil.showToast(appContext, base.getMsg());
			} else if (msg.what == 11) {
				BaseData base = (BaseData) msg.obj;
				if (base.getCode() == 10000) {
					ToastUtil.showToast(appContext,
							base.getMsg());
					et_comment_content.setText("");
					// Reloads comments with the same page 1, size 50 request the comments tab
					// uses, so the new comment appears.
					getCommentData(strVideoId, "1", "50");
				}
				// Re-enables the button that the submit click disabled; codes 10 and -1 do the
				// same, so every reply unblocks it.
				btn_submit_comment.setClickable(true);
			} else if (msg.what == 10) {

				BaseData base = (BaseData) msg.obj;
				ToastUtil.showToast(appContext, base.getMsg());
				btn_submit_comment.setClickable(true);
			} else if (msg.what == 6) {
				CourseDetail base = (CourseDetail) msg.obj;
				// Rebuilds the video list adapter from the current mList, once loaded, whenever the
				// detail code is above 10000.
				if (base.getCode() > 10000 && mList != null) {
					mAdapter = new CourseVideoListAdapter(appContext, mList,mListView);
					mListView.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			} else if (msg.what == 7) {
				CourseDetail base = (CourseDetail) msg.obj;
				// The detail model is kept whatever the code, and the collection button relies on
				// it being non-null.
				courseDetailModel = base.data;
				if (base.getCode() == 10000) {
					tv_course_info_name.setText(courseDetailModel.getName());
					tv_course_info_keshi.setText("本课程共"
							+ courseDetailModel.getTotaltime() + "课时");
					tv_course_info_laoshi.setText("主讲老师："
							+ courseDetailModel.getTeacher());
					tv_course_info_jieshao.setText("课程介绍："
							+ courseDetailModel.getDescribe());

					// Two ids come from the detail: strVId is what the player and downloader
					// receive, while strVideoId keys the play check and comment requests.
					strVId = courseDetailModel.getVid();
					strVideoId = courseDetailModel.getVideo_id();
				}
			} else if (msg.what == 5) {
				BaseData base = (BaseData) msg.obj;
				if (base.getCode() == 10000) {
					// Swaps the cover image for the player. The controller, its orientation
					// callbacks and the video id are all set up only after the server approves
					// playback.
					rl_course_info_pic.setVisibility(View.GONE);
					videoview.setVisibility(View.VISIBLE);
					videoview.setMediaBufferingIndicator(progressBar);
					videoview.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);

					mediaController = new MediaController(
							CourseInfoTActivity.this, false);
					mediaController.setIjkVideoView(videoview);
					mediaController.setAnchorView(videoview);
					videoview.setMediaController(mediaController);
					videoview.setVid(viedoModel.getVid());
					// The portrait callback requests landscape and the landscape callback requests
					// portrait. The controller reports the state being left, and the activity
					// moves to the other one.
					mediaController
							.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
								@Override
								public void onPortrait() {
									changeToLandscape();
								}

								@Override
								public void onLandscape() {
									changeToPortrait();

								}
							});
					mediaController
							.setOnBoardBackListener(new MediaController.OnBoardBackListener() {
								@Override
								public void onBack() {
									onBackPressed();
								}
							});

				}
			} else if (msg.what == 4) {

				BaseData base = (BaseData) msg.obj;
				ToastUtil.showToast(appContext, base.getMsg());
			} else if (msg.what == -1 && msg.obj != null) {
				((AppException) msg.obj).makeToast(appContext);
				btn_submit_comment.setClickable(true);

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: options must exist before initView displays the cover, listeners need the
		// views found by initView, and the detail request needs strCourseID that initView reads.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course_info_t);
		appContext = (AppContext) getApplication();
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading) // 设置图片下载期间显示的图片
				.showImageOnFail(R.drawable.loading) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过得DisplayImageOption对象
		initView();

		initViewPager();
		getCourseDetail(strCourseID);
	}

	private void initView() {
		iv_course_info_pic = (ImageView) findViewById(R.id.iv_course_info_pic);
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("视频");
		tv_top_sure.setText("分享");
		ll_xq = (LinearLayout) findViewById(R.id.ll_xq);
		ll_xg = (LinearLayout) findViewById(R.id.ll_xg);
		ll_pl = (LinearLayout) findViewById(R.id.ll_pl);
		ll_course_info_detail = (LinearLayout) findViewById(R.id.ll_course_info_detail);
		xq = (TextView) findViewById(R.id.xq);
		xg = (TextView) findViewById(R.id.xg);
		pl = (TextView) findViewById(R.id.pl);
		view_selfhelp_left = (View) findViewById(R.id.view_selfhelp_left);
		view_selfhelp_center = (View) findViewById(R.id.view_selfhelp_center);
		view_selfhelp_right = (View) findViewById(R.id.view_selfhelp_right);
		rl_course_info_pl_title = (RelativeLayout) findViewById(R.id.rl_course_info_pl_title);
		rl_my_comment = (RelativeLayout) findViewById(R.id.rl_my_comment);
		rl_my_all = (RelativeLayout) findViewById(R.id.rl_my_all);
		et_comment_content = (EditText) findViewById(R.id.et_comment_content);
		btn_submit_comment = (Button) findViewById(R.id.btn_submit_comment);
		iv_course_info_play = (ImageView) findViewById(R.id.iv_course_info_play);
		iv_course_info_back = (ImageView) findViewById(R.id.iv_course_info_back);
		// The launching intent must carry extras with a serializable "RCourse" and a "CourseID"
		// string. The header text and cover are shown from RCourse at once, before the detail
		// arrives.
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		rCourse = (Index.IndexModel.RCourse) bundle.getSerializable("RCourse");
		strCourseID = bundle.getString("CourseID");
		imageLoader.displayImage(rCourse.getPic(), iv_course_info_pic, options);
		tv_course_info_name = (TextView) findViewById(R.id.tv_course_info_name);
		tv_course_info_keshi = (TextView) findViewById(R.id.tv_course_info_keshi);
		tv_course_info_laoshi = (TextView) findViewById(R.id.tv_course_info_laoshi);
		tv_course_info_jieshao = (TextView) findViewById(R.id.tv_course_info_jieshao);
		strCourseName = rCourse.getName();
		strPic = rCourse.getPic();
		tv_course_info_name.setText(rCourse.getName());
		tv_course_info_keshi.setText("本课程共" + rCourse.getTotaltime() + "课时");
		tv_course_info_laoshi.setText("主讲老师：" + rCourse.getTeacher());
		tv_course_info_jieshao.setText("课程介绍：" + rCourse.getDescribe());
		iv_my_collection = (ImageView) findViewById(R.id.iv_my_collection);
		iv_my_share = (ImageView) findViewById(R.id.iv_my_share);
		iv_my_down = (ImageView) findViewById(R.id.iv_my_down);
		mListView = (ListView) findViewById(R.id.lv_course_info_kc);
		mListView2 = (ListView) findViewById(R.id.lv_course_info_pl);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// The login id is read at tap time, so logging in elsewhere takes effect without
				// recreating the screen.
				String strUserID = appContext.getLoginInfo().getUser_id();
				if (!StringUtil.isEmpty(strUserID)) {
					// viedoModel is set before the request starts because the code 5 branch reads
					// its vid when approval arrives.
					viedoModel = mList.get(position);
					getVideoIsPlay(strUserID, mList.get(position).getVideo_id());
				} else {
					intent.setClass(CourseInfoTActivity.this.appContext,
							LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}
		});
		rl = (RelativeLayout) findViewById(R.id.rl);
		rl_course_info_pic = (RelativeLayout) findViewById(R.id.rl_course_info_pic);
		videoview = (IjkVideoView) findViewById(R.id.videoview);
		progressBar = (ProgressBar) findViewById(R.id.loadingprogress);
		service = new DBservice(this);
		wm = this.getWindowManager();
		// Size is taken once, in the orientation at creation, and reused by both orientation
		// switches.
		w = wm.getDefaultDisplay().getWidth();
		h = wm.getDefaultDisplay().getHeight();
		ratio = (float) 4.0 / 3;// 宽高比
		// Height for a 4:3 area at full width, rounded up; a 1080-pixel width gives ceil(1080 /
		// 1.3333334) = 810.
		adjusted_h = (int) Math.ceil((float) w / ratio);

	}

	/**
	 * 设置各按钮的点击监听
	 */
	private void initViewPager() {
		// One ButtonListener instance serves every clickable view and tells them apart by view id.
		ButtonListener buttonListener = new ButtonListener();

		ll_top_back.setOnClickListener(buttonListener);
		tv_top_sure.setOnClickListener(buttonListener);
		ll_xq.setOnClickListener(buttonListener);
		ll_xg.setOnClickListener(buttonListener);
		ll_pl.setOnClickListener(buttonListener);
		iv_my_collection.setOnClickListener(buttonListener);
		iv_my_share.setOnClickListener(buttonListener);
		iv_my_down.setOnClickListener(buttonListener);
		btn_submit_comment.setOnClickListener(buttonListener);
		iv_course_info_play.setOnClickListener(buttonListener);
		iv_course_info_back.setOnClickListener(buttonListener);

	}

	// 课程详情
	private void getCourseDetail(final String strCourseId) {
		// Runs the blocking API call off the UI thread. A detail code of 10000 posts 7, which
		// fills the views and ids; any other code posts 6; an AppException posts -1 with the
		// exception.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					CourseDetail base = ApiUserCenter.getCourseDetail(
							strCourseId, "");
					if (base.getCode() == 10000) {
						msg.what = 7;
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

	// 增加评论
	private void getCommentsSubResult(final String uid, final String vid,
			final String comments) {
		// Posts 11 when the server returns 10000, otherwise 10 carrying the server message, so the
		// handler can show it.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseData base = ApiUserCenter.getCommentsSubResult(uid,
							vid, comments);
					if (base.getCode() == 10000) {
						msg.what = 11;
						msg.obj = base;
					} else {
						msg.what = 10;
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

	// 课表收藏
	private void GetCourseCollection(final String uid, final String cid,
			final String action) {
		// action is "add" or "minus" as chosen by the collection button; 9 or 8 are posted the
		// same way.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseData base = ApiUserCenter.GetCourseCollection(uid, cid,
							action);
					if (base.getCode() == 10000) {
						msg.what = 9;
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

	// 播放
	private void getVideoIsPlay(final String uid, final String vid) {
		// Asks the server whether this user may play the video. Code 5 builds the player; code 4
		// only shows the server message.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseData base = ApiUserCenter.GetVideoIsPlay(uid, vid);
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
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Fetches one page of the course's videos. Code 1 fills the list; other codes are posted as 0.
	 */
	private void getViedoData(final String cid, final String page,
			final String size) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Viedo viedo = ApiUserCenter.getViedoData(appContext, cid,
							page, size);
					if (viedo.getCode() == 10000) {
						msg.what = 1;
						msg.obj = viedo;
					} else {
						msg.what = 0;
						msg.obj = viedo;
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
	 * Fetches one page of comments for a video id. Code 3 fills the comment list; other codes are
	 * posted as 2.
	 */
	private void getCommentData(final String vid, final String page,
			final String size) {
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					ViedoComment viedoComment = ApiUserCenter
							.getViedoCommentData(appContext, vid, page, size);
					if (viedoComment.getCode() == 10000) {
						msg.what = 3;
						msg.obj = viedoComment;
					} else {
						msg.what = 2;
						msg.obj = viedoComment;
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

	public void changeToLandscape() {
		// Landscape swaps the portrait w and h captured at creation; the current position is read
		// before the orientation request.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(h, w);
		rl.setLayoutParams(p);
		stopPosition = videoview.getCurrentPosition(); // 获取当前的播放位置
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		isLandscape = !isLandscape; // 切换横竖屏标记
	}

	public void changeToPortrait() {
		// Restores the container to full width and the 4:3 height computed at creation, e.g. 1080
		// x 810.
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w,
				adjusted_h);
		rl.setLayoutParams(p);
		stopPosition = videoview.getCurrentPosition(); // 获取当前的播放位置
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		isLandscape = !isLandscape; // 切换横竖屏标记

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the scale layout after rotation, since the container size has changed; the
		// controller is hidden so it is not left at the old size.
		videoview.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
		if (mediaController != null) {
			mediaController.hide();
		}
	}

	@Override
	public void onBackPressed() {
		// The player is released after the system back handling, whether back came from the top
		// bar, the cover's back icon or the controller.
		super.onBackPressed();
		if (videoview.getMediaPlayer() != null) {
			videoview.getMediaPlayer().release();
		}

	}

	// 下载按钮的监听
	class DownloadListener implements View.OnClickListener {

		private String vid;
		private String title;

		public DownloadListener(String vid, String title) {
			this.vid = vid;
			this.title = title;
		}

		public void onClick(View v) {
		}
	}

	private class ButtonListener implements View.OnClickListener {
		/**
		 * Reads the login id on each click. Actions that need a user open LoginActivity with iType
		 * 1 when it is empty.
		 */
		public void onClick(View v) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			String strUserID = appContext.getLoginInfo().getUser_id();
			switch (v.getId()) {
			case R.id.iv_course_info_play:

				// Builds a bare ViedoModel through the nested inner classes, holding only strVId.
				// The code 5 branch then plays the course's main video rather than a list item.
				if (!StringUtil.isEmpty(strUserID)) {
					Viedo viedo = new Viedo();
					Viedo.ViedoList viedoList = viedo.new ViedoList();
					viedoModel = viedoList.new ViedoModel();
					viedoModel.setVid(strVId);
					getVideoIsPlay(strUserID, strVideoId);
				} else {
					intent.setClass(CourseInfoTActivity.this.appContext,
							LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				break;
			case R.id.ll_top_back:
				CourseInfoTActivity.this.onBackPressed();
				break;
			case R.id.iv_course_info_back:
				CourseInfoTActivity.this.onBackPressed();
				break;
			case R.id.ll_xq:
				// Each tab shows its own panel and indicator and colours its label, hiding the
				// others; the details tab loads nothing.
				ll_course_info_detail.setVisibility(View.VISIBLE);
				mListView2.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);

				view_selfhelp_left.setVisibility(View.VISIBLE);
				view_selfhelp_center.setVisibility(View.INVISIBLE);
				view_selfhelp_right.setVisibility(View.INVISIBLE);

				xg.setTextColor(Color.parseColor("#666666"));
				pl.setTextColor(Color.parseColor("#666666"));
				xq.setTextColor(Color.parseColor("#0068cf"));
				rl_course_info_pl_title.setVisibility(View.GONE);
				rl_my_comment.setVisibility(View.GONE);
				rl_my_all.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_xg:
				ll_course_info_detail.setVisibility(View.GONE);
				mListView2.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				view_selfhelp_center.setVisibility(View.VISIBLE);
				view_selfhelp_left.setVisibility(View.INVISIBLE);
				view_selfhelp_right.setVisibility(View.INVISIBLE);
				xq.setTextColor(Color.parseColor("#666666"));
				pl.setTextColor(Color.parseColor("#666666"));
				xg.setTextColor(Color.parseColor("#0068cf"));
				rl_course_info_pl_title.setVisibility(View.GONE);
				rl_my_comment.setVisibility(View.GONE);
				rl_my_all.setVisibility(View.VISIBLE);
				// Video list is reloaded on every visit to this tab, always page 1 with 20 items.
				getViedoData(strCourseID, "1", "20");
				break;
			case R.id.ll_pl:
				ll_course_info_detail.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mListView2.setVisibility(View.VISIBLE);
				view_selfhelp_right.setVisibility(View.VISIBLE);
				view_selfhelp_left.setVisibility(View.INVISIBLE);
				view_selfhelp_center.setVisibility(View.INVISIBLE);
				xq.setTextColor(Color.parseColor("#666666"));
				xg.setTextColor(Color.parseColor("#666666"));
				pl.setTextColor(Color.parseColor("#0068cf"));
				rl_course_info_pl_title.setVisibility(View.VISIBLE);
				rl_my_comment.setVisibility(View.VISIBLE);
				rl_my_all.setVisibility(View.GONE);
				// Uses whatever strVideoId the detail response stored; the comment input bar is
				// shown only on this tab.
				getCommentData(strVideoId, "1", "50");
				break;

			case R.id.iv_my_collection:
				if (!StringUtil.isEmpty(strUserID)) {
					// Ignored until the course detail has loaded, since the current collected
					// state comes from it.
					if (courseDetailModel != null) {
						if (courseDetailModel.getCollects().equals("0")) {
							GetCourseCollection(strUserID,
									courseDetailModel.getCourse_id(), "add");
						} else {
							GetCourseCollection(strUserID,
									courseDetailModel.getCourse_id(), "minus");
						}
					}
				} else {
					intent.setClass(CourseInfoTActivity.this.appContext,
							LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}
				break;
			case R.id.iv_my_share:
				UIHelper.showShare(CourseInfoTActivity.this);
				break;
			case R.id.iv_my_down:
				// vid and title are copied into the activity fields because the asynchronous
				// callbacks below read them after this click returns.
				if (viedoModel != null) {
					vid = viedoModel.getVid();

					title = viedoModel.getVideo_name();

					Video.loadVideo(vid, new Video.OnVideoLoaded() {
						public void onloaded(final Video v) {
							if (v != null) {
								v.getDfNum(); // 获取视频码率
								// Only one rate choice is offered; choosing it, index 0, always
								// downloads bitrate 1.
								String[] items = { "流畅" }; // 仅提供普清码率
								AlertDialog.Builder selectDialog = new AlertDialog.Builder(
										CourseInfoTActivity.this)
										.setTitle("选择下载码率")
										.setSingleChoiceItems(
												items,
												0,
												new DialogInterface.OnClickListener() { // which值为在items列表中的位置 (0~n)

													public void onClick(
															DialogInterface dialog,
															int which) {
														int bitrate = 1; // 选择要下载的码率 注：目前URL等级就为1，所以选择码率时只能为1
														// Duration and size come from the loaded Video. An
														// empty video title falls back to the course name.
														// The course id, cover and current user id go along
														// so the record can be shown and filtered later.
														DownloadInfo downloadInfo = new DownloadInfo(
																vid,
																v.getDuration(),
																v.getFilesize(bitrate),
																bitrate);
														if (StringUtil
																.isEmpty(title)) {
															downloadInfo
																	.setTitle(strCourseName);
														} else {
															downloadInfo
																	.setTitle(title);
														}
														downloadInfo.setCid(strCourseID);
														downloadInfo
																.setCoursename(strCourseName); // 设置播放时显示的文字
														downloadInfo
																.setPic(strPic);
														downloadInfo
																.setInfo(appContext.getLoginInfo()
																		.getUser_id());
														Log.i("videoAdapter",
																downloadInfo
																		.toString());
														// 如果不执行if语句，说明当前下载任务已经存在
														if (service != null
																&& !service
																		.isAdd(downloadInfo)) {
															service.addDownloadFile(downloadInfo);
															PolyvDownloader polyvDownloader = PolyvDownloaderManager
																	.getPolyvDownloader(
																			vid,
																			bitrate);
															polyvDownloader.start();
															Toast.makeText(
																	CourseInfoTActivity.this,
																	"下载开始", Toast.LENGTH_LONG)
																	.show();
														} else {
															runOnUiThread(new Runnable() {

																@Override
																public void run() {
																	Toast.makeText(
																			CourseInfoTActivity.this,
																			"下载任务已经增加到队列",
																			Toast.LENGTH_LONG)
																			.show();
																}
															});
														}
														dialog.dismiss();
													}
												});
								selectDialog.show().setCanceledOnTouchOutside(
										true);
							}
						}
					});
				}
				break;
			case R.id.btn_submit_comment:

				// The comment text is trimmed, so input made only of spaces counts as empty and is
				// rejected.
				String strUserIDs = appContext.getLoginInfo().getUser_id();
				if (!StringUtil.isEmpty(strUserIDs)) {
					String strComments = et_comment_content.getText().toString()
							.trim();
					if (!StringUtil.isEmpty(strComments)) {
						// Disabling the button blocks duplicate posts until one of the 11, 10 or
						// -1 replies re-enables it.
						btn_submit_comment.setClickable(false);
						getCommentsSubResult(strUserIDs, strVideoId,
								strComments);

					} else {
						ToastUtil.showToast(getApplicationContext(), "评论不能为空");
					}
				} else {
					intent.setClass(CourseInfoTActivity.this.appContext,
							LoginActivity.class);
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}

				break;
			case R.id.tv_top_sure:
				UIHelper.showShare(CourseInfoTActivity.this);
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Server video id from the course detail; null until code 7 arrives, so comment and play
	 * requests sent earlier carry null.
	 */
	protected String strVideoId;
	/**
	 * Player/download vid from the course detail, copied into the bare ViedoModel by the play
	 * button.
	 */
	protected String strVId;
	private String strCourseName;
	/**
	 * Course detail from the code 7 reply; its collects value ("0" or not) drives the collection
	 * toggle.
	 */
	protected CourseDetail.CourseDetailModel courseDetailModel;

}
