/*
 * Shows one self-help video's detail screen: it reads the item id, picture URL and type from the
 * launching intent, fetches the detail, and lets a logged-in user play, download or comment on the
 * video. Each network call runs on its own Thread and posts a Message to the shared handler, whose
 * what code picks the UI update on the main thread. The detail response has to arrive before the
 * play button or the comment tab can work, because it fills strVideoId and strSelfhelpID, which
 * those actions send. Three tabs switch between the description, a related-video list and the
 * comment list, and each tab loads its data when it is opened. Download works only once viedoModel
 * has been set by choosing a video to play.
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
import com.brivivia.edutrain.adapter.SelfhelpVideoListAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.core.UIHelper;
import com.brivivia.edutrain.demo.DBservice;
import com.brivivia.edutrain.demo.DownloadInfo;
import com.brivivia.edutrain.demo.MediaController;
import com.brivivia.edutrain.entity.BaseData;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.entity.Selfhelp;
import com.brivivia.edutrain.entity.SelfhelpDetail;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.entity.ViedoComment;
import com.brivivia.edutrain.utils.StringUtil;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.List;

public class SelfhelpInfoActivity extends BaseActivity {
    /**
     * Shared loader singleton, used here only to draw the header picture passed in the intent.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built in onCreate before initView runs. It caches in memory and on disk, shows the loading
     * drawable both while loading and on failure, and decodes as RGB_565, which uses 2 bytes per
     * pixel instead of 4.
     */
    private DisplayImageOptions options;
    private ImageView iv_course_info_pic, iv_my_collection, iv_my_share, iv_my_down, iv_course_info_back,
            iv_course_info_play;
    private TextView tv_course_info_name, tv_course_info_keshi, tv_course_info_laoshi, tv_course_info_jieshao, barText,
            xq, xg, pl, tv_top_title, tv_top_sure;
    private LinearLayout ll_xq, ll_xg, ll_pl, ll_top_back, ll_top_sure, ll_course_info_detail;
    private View view_selfhelp_center, view_selfhelp_left, view_selfhelp_right;
    private ListView mListView, mListView2;
    public int currIndex;
    /**
     * Set in the download branch before Video.loadVideo, so the asynchronous dialog callback reads
     * the title built at click time.
     */
    public String title;
    private Resources resources;
    private WindowManager wm;
    private DBservice service;
    IjkVideoView videoview;
    ProgressBar progressBar;
    private boolean isLandscape = false;
    /**
     * Holds the video view's position, taken each time the orientation is switched.
     */
    private int stopPosition = 0;
    /**
     * Copied from viedoModel when a download starts; the bitrate dialog callback reads it later.
     */
    private String vid, path;
    private View view = null;

    //发表评论
    private Button btn_submit_comment;
    private EditText et_comment_content;
    /**
     * Read once in onCreate. Click handlers call appContext.getLoginInfo() again, so a login made
     * after this screen opened is seen there.
     */
    private User.Users user;

    protected SelfhelpVideoListAdapter mAdapter;
    /**
     * Replaced by each related-list response. Item clicks use the clicked position as an index
     * into this list, so it must stay the list the adapter was built from.
     */
    protected List<Selfhelp.SelfhelpList.SelfhelpModel> mList;
    //关联课程名称
    protected String strCourseName;
    private Index.IndexModel.RCourse rCourse;
    private AppContext appContext;

    protected CourseVideoCommentAdapter mAdapterP;
    /**
     * Comment rows from the latest comment response, shown by mAdapterP in mListView2.
     */
    protected List<ViedoComment.ViedoCommentList.ViedoCommentModel> mListC;
    MediaController mediaController;
    RelativeLayout rl;
    /**
     * strSelfhelpId, strSelfhelpPic and strSelfhelpType come from the intent. strVideoId stays
     * null until a successful detail response (what 7) fills it.
     */
    private String strVideoId, strSelfhelpId, strSelfhelpPic, strSelfhelpType;
    protected SelfhelpDetail.SelfhelpDetailModel selfhelpDetailModel;
    /**
     * Id taken from the detail response and used for loading and posting comments. It is separate
     * from strSelfhelpId, the intent value used to request that detail.
     */
    protected String strSelfhelpID;
    /**
     * Video currently chosen. It is set by a list click or by the play button, and play(), handler
     * case 5 and the download branch all read it.
     */
    protected Selfhelp.SelfhelpList.SelfhelpModel viedoModel;
    private LoadingDialog loading;
    private RelativeLayout rl_course_info_pl_title, rl_course_info_pic, rl_my_all, rl_my_comment;
    /**
     * ratio is fixed at 4:3. w and h are the display size captured once in initView, and
     * adjusted_h is the portrait player height derived from them.
     */
    float ratio;
    int w, h;
    int adjusted_h;
    private static final String TAG = "IjkVideoActicity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Login info is initialised before it is read, and options are built before initView,
        // because initView draws the header picture with them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfhelp_info);
        appContext = (AppContext) getApplication();
        appContext.initLoginInfo();
        user = appContext.getLoginInfo();
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.loading)
                .showImageOnFail(R.drawable.loading).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        initView();
        // Must follow initView, since it attaches listeners to the views initView looks up.
        initViewPager();
    }

    private void initView() {
        iv_course_info_pic = (ImageView) findViewById(R.id.iv_course_info_pic);
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        tv_top_title.setText("视频");
        tv_top_sure.setText("");

        ll_xq = (LinearLayout) findViewById(R.id.ll_xq);
        ll_xg = (LinearLayout) findViewById(R.id.ll_xg);
        ll_pl = (LinearLayout) findViewById(R.id.ll_pl);
        ll_course_info_detail = (LinearLayout) findViewById(R.id.ll_course_info_detail);
        xq = (TextView) findViewById(R.id.xq);
        xg = (TextView) findViewById(R.id.xg);
        pl = (TextView) findViewById(R.id.pl);
        view_selfhelp_left = findViewById(R.id.view_selfhelp_left);
        view_selfhelp_center = findViewById(R.id.view_selfhelp_center);
        view_selfhelp_right = findViewById(R.id.view_selfhelp_right);
        iv_course_info_play = (ImageView) findViewById(R.id.iv_course_info_play);
        iv_course_info_back = (ImageView) findViewById(R.id.iv_course_info_back);

        rl_course_info_pl_title = (RelativeLayout) findViewById(R.id.rl_course_info_pl_title);
        rl_my_comment = (RelativeLayout) findViewById(R.id.rl_my_comment);
        rl_my_all = (RelativeLayout) findViewById(R.id.rl_my_all);
        et_comment_content = (EditText) findViewById(R.id.et_comment_content);
        btn_submit_comment = (Button) findViewById(R.id.btn_submit_comment);
        Intent intent = getIntent();
        // getExtras() is used without a null check, so the launching intent must carry the
        // SelfhelpId, SelfhelpPic and SelfhelpType extras.
        Bundle bundle = intent.getExtras();
        strSelfhelpId = bundle.getString("SelfhelpId");
        strSelfhelpPic = bundle.getString("SelfhelpPic");
        strSelfhelpType = bundle.getString("SelfhelpType");
        // Draws the intent's picture into the header while the detail is still loading.
        imageLoader.displayImage(strSelfhelpPic, iv_course_info_pic, options);
        tv_course_info_name = (TextView) findViewById(R.id.tv_course_info_name);
        tv_course_info_keshi = (TextView) findViewById(R.id.tv_course_info_keshi);
        tv_course_info_laoshi = (TextView) findViewById(R.id.tv_course_info_laoshi);
        tv_course_info_jieshao = (TextView) findViewById(R.id.tv_course_info_jieshao);
        iv_my_collection = (ImageView) findViewById(R.id.iv_my_collection);
        iv_my_share = (ImageView) findViewById(R.id.iv_my_share);
        iv_my_down = (ImageView) findViewById(R.id.iv_my_down);

        mListView = (ListView) findViewById(R.id.lv_course_info_kc);
        mListView2 = (ListView) findViewById(R.id.lv_course_info_pl);

        // Clicking a related video needs a non-empty user id. It goes straight to play() for
        // mList's item at that position, without the playability request that the header play
        // button makes.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                String strUserID = appContext.getLoginInfo().getUser_id();
                if (!StringUtil.isEmpty(strUserID)) {
                    viedoModel = mList.get(position);
                    //开始播放
                    play();
                } else {
                    // Users who are not logged in are sent to LoginActivity with iType 1, the same
                    // extra used by the play button and comment submit.
                    intent.setClass(appContext, LoginActivity.class);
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
        // Database helper for download records; the download branch checks it for duplicates and
        // adds new records to it.
        service = new DBservice(this);
        wm = this.getWindowManager();
        // The display size is read here once, in whatever orientation the screen has at creation,
        // and the orientation switches reuse it.
        w = wm.getDefaultDisplay().getWidth();
        h = wm.getDefaultDisplay().getHeight();
        ratio = 4.0f / 3.0f;
        // Portrait player height for a 4:3 picture across the full width. For example, w = 1080
        // gives 1080 / 1.3333334 ≈ 809.99994, which ceil turns into 810.
        adjusted_h = (int) Math.ceil(w / ratio);

        //获取选择详情
        getSelfHelpDetail(strSelfhelpId);
    }

    /**
     * Shows the video view in place of the header picture, gives it a new MediaController, and
     * passes it viedoModel's vid. viedoModel must be set before this is called.
     */
    public void play() {
        rl_course_info_pic.setVisibility(View.GONE);
        videoview.setVisibility(View.VISIBLE);
        videoview.setMediaBufferingIndicator(progressBar);
        videoview.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
        // A new controller is created on every call, so the orientation and back listeners below
        // are attached afresh each time.
        mediaController = new MediaController(SelfhelpInfoActivity.this, false);
        // 设置ijkVideoView
        mediaController.setIjkVideoView(videoview);
        mediaController.setAnchorView(videoview);
        videoview.setMediaController(mediaController);
        videoview.setVid(viedoModel.getVid());

        // 设置横竖屏切换监听
        mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
            @Override
            public void onPortrait() {
                changeToLandscape();
            }

            @Override
            public void onLandscape() {
                changeToPortrait();
            }
        });

        // 设置返回键监听
        mediaController.setOnBoardBackListener(new MediaController.OnBoardBackListener() {
            @Override
            public void onBack() {
                onBackPressed();
            }
        });
    }

    /**
     * 设置按钮点击监听
     */
    private void initViewPager() {
        // One listener instance handles every clickable view and chooses its action by view id in
        // a switch.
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

    /**
     * Fetches the detail off the main thread. Result code 10000 posts what 7, any other code posts
     * what 6, and an AppException posts what -1, so exactly one message is always sent.
     */
    private void getSelfHelpDetail(final String strSelfhelpId) {
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    SelfhelpDetail base = ApiUserCenter.GetSelfHelpDetail(strSelfhelpId);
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
                // The message is sent from the worker thread, and the handler runs it on the main
                // thread, where views may be touched.
                handler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Created while the activity is constructed on the main thread, so this Handler is bound to
     * the main looper. Its what codes are 1 (related list), 3 (comments), 11 and 10 (comment
     * submit success and failure), 7 and 6 (detail success and failure), 5 and 4 (playback allowed
     * and refused), and -1 (exception).
     */
    final Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Any loading dialog is dismissed on every message, whatever its code.
            if (loading != null) {
                loading.dismiss();
            }
            if (msg.what == 1) {
                Selfhelp selfhelp = (Selfhelp) msg.obj;
                mList = selfhelp.data.selfhelp;
                // A related list with no rows keeps the previous adapter and only shows a toast.
                if (mList.size() > 0) {
                    mAdapter = new SelfhelpVideoListAdapter(getApplicationContext(), mList, mListView);
                    mListView.setAdapter(mAdapter);
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "暂无数据");
                }
            }
            //评论
            else if (msg.what == 3) {
                ViedoComment viedoComment = (ViedoComment) msg.obj;
                mListC = viedoComment.data.comments;
                // A null comment list is ignored silently. An empty one keeps the old adapter and
                // shows a toast.
                if (mListC != null) {
                    if (mListC.size() > 0) {
                        mAdapterP = new CourseVideoCommentAdapter(appContext, mListC, mListView2);
                        mListView2.setAdapter(mAdapterP);
                        mAdapterP.notifyDataSetChanged();
                    } else {
                        ToastUtil.showToast(appContext, "暂无评论");
                    }
                }
            }
            //提交成功
            else if (msg.what == 11) {
                BaseData base = (BaseData) msg.obj;
                if (base.getCode() == 10000) {
                    ToastUtil.showToast(appContext, base.getMsg());
                    et_comment_content.setText("");
                    // Reloads page 1 with up to 50 comments, so the new comment appears in the
                    // list.
                    getCommentData(strSelfhelpID, "1", "50");
                }
                // Re-enables the submit button, which was made unclickable before the request was
                // sent.
                btn_submit_comment.setClickable(true);
            } else if (msg.what == 10) {
                BaseData base = (BaseData) msg.obj;
                ToastUtil.showToast(appContext, base.getMsg());
                btn_submit_comment.setClickable(true);
            } else if (msg.what == 6) {
                SelfhelpDetail base = (SelfhelpDetail) msg.obj;
                ToastUtil.showToast(appContext, base.getMsg());
            } else if (msg.what == 7) {
                SelfhelpDetail base = (SelfhelpDetail) msg.obj;
                // The ids saved here are what the play button (strVideoId) and the comment
                // requests (strSelfhelpID) send later.
                selfhelpDetailModel = base.data;
                if (base.getCode() == 10000) {
                    // The heading uses the form name-remark. The play button later copies this
                    // text as the model's name.
                    tv_course_info_name.setText(
                            selfhelpDetailModel.getName() + "-" + selfhelpDetailModel.getRemark());
                    tv_course_info_jieshao.setText("励志分享：" + selfhelpDetailModel.getContent());
                    strSelfhelpID = selfhelpDetailModel.getSelfhelp_id();
                    strVideoId = selfhelpDetailModel.getVid();
                }
            }
            //获取是否可以播放检索
            else if (msg.what == 5) {
                // Playback was allowed for the model the play button built. The setup below
                // matches play() step for step.
                BaseData base = (BaseData) msg.obj;
                if (base.getCode() == 10000) {
                    //开始播放
                    rl_course_info_pic.setVisibility(View.GONE);
                    videoview.setVisibility(View.VISIBLE);
                    videoview.setMediaBufferingIndicator(progressBar);
                    videoview.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
                    mediaController = new MediaController(SelfhelpInfoActivity.this, false);
                    // 设置ijkVideoView
                    mediaController.setIjkVideoView(videoview);
                    mediaController.setAnchorView(videoview);
                    videoview.setMediaController(mediaController);
                    videoview.setVid(viedoModel.getVid());

                    // 设置横竖屏切换监听
                    mediaController.setOnBoardChangeListener(new MediaController.OnBoardChangeListener() {
                        @Override
                        public void onPortrait() {
                            changeToLandscape();
                        }

                        @Override
                        public void onLandscape() {
                            changeToPortrait();
                        }
                    });

                    // 设置返回键监听
                    mediaController.setOnBoardBackListener(new MediaController.OnBoardBackListener() {
                        @Override
                        public void onBack() {
                            onBackPressed();
                        }
                    });

                }
            }
            //不允许播放
            else if (msg.what == 4) {
                // Playback refused: only the server's message is shown, and the header picture
                // stays in place.
                BaseData base = (BaseData) msg.obj;
                ToastUtil.showToast(appContext, base.getMsg());
            } else if (msg.what == -1 && msg.obj != null) {
                ((AppException) msg.obj).makeToast(appContext);
                btn_submit_comment.setClickable(true);
            }
        }
    };

    /**
     * 验证是否能播放
     *
     * @param uid
     * @param vid
     */
    private void getVideoIsPlay(final String uid, final String vid) {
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
     * 获取课程名称列表
     */
    private void getViedoData(final String type, final String page, final String size) {
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    Selfhelp selfhelp = ApiUserCenter.getSelfhelpList(appContext, type, page, size);
                    if (selfhelp.getCode() == 10000) {
                        msg.what = 1;
                        msg.obj = selfhelp;
                    } else {
                        msg.what = 0;
                        msg.obj = selfhelp;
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
     * 获取课程评论列表
     */
    private void getCommentData(final String aid, final String page, final String size) {
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    ViedoComment viedoComment = ApiUserCenter.getSelfHelpCommentData(appContext, aid, page, size);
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

    /**
     * 评论提交
     *
     * @param uid
     * @param aid
     * @param comments
     */
    private void getCommentsSubResult(final String uid, final String aid, final String comments) {
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    BaseData base = ApiUserCenter.getSelfHelpCommentsSubResult(uid, aid, comments);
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

    // 全屏播放
    @SuppressWarnings("deprecation")
    public void changeToLandscape() {
        // Swaps the captured width and height so the container fills the rotated screen. For
        // example, a 1080x1920 portrait capture becomes a 1920-wide, 1080-tall box.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(h, w);
        rl.setLayoutParams(p);
        stopPosition = videoview.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        isLandscape = !isLandscape;
    }

    // 非全屏播放
    @SuppressWarnings("deprecation")
    public void changeToPortrait() {
        // Restores the full-width 4:3 box, for example 1080 by 810.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(w, adjusted_h);
        rl.setLayoutParams(p);
        stopPosition = videoview.getCurrentPosition();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        isLandscape = !isLandscape;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change, the scale layout is applied again and any showing
        // controller is hidden.
        videoview.setVideoLayout(IjkVideoView.VIDEO_LAYOUT_SCALE);
        if (mediaController != null) {
            mediaController.hide();
        }

    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs first, then the player, if one exists, is released. The
        // controller's back control also reaches this method.
        super.onBackPressed();
        if (videoview.getMediaPlayer() != null) {
            videoview.getMediaPlayer().release();
        }
    }

    /**
     * 设置按钮监听
     */
    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                case R.id.iv_course_info_play:
                    // The play button needs a user id and builds a fresh model from the detail:
                    // the heading text as name, strVideoId as vid, and no remark.
                    String strUserID = appContext.getLoginInfo().getUser_id();
                    if (!StringUtil.isEmpty(strUserID)) {
                        Selfhelp selfhelp = new Selfhelp();
                        // SelfhelpList and SelfhelpModel are inner classes, so each one is created
                        // through an instance of the class that encloses it.
                        Selfhelp.SelfhelpList selfhelpList = selfhelp.new SelfhelpList();
                        viedoModel = selfhelpList.new SelfhelpModel();
                        viedoModel.setName(tv_course_info_name.getText().toString());
                        viedoModel.setVid(strVideoId);
                        //开始播放
                        getVideoIsPlay(strUserID, strVideoId);
                    } else {
                        intent.setClass(appContext, LoginActivity.class);
                        bundle.putInt("iType", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.ll_top_back:
                    onBackPressed();
                    break;
                case R.id.iv_course_info_back:
                    onBackPressed();
                    break;
                case R.id.ll_xq:
                    // Each tab shows its own pane, hides the other two, moves the underline view
                    // under itself, and colours its label while the other two labels turn grey.
                    ll_course_info_detail.setVisibility(View.VISIBLE);
                    mListView2.setVisibility(View.GONE);
                    mListView.setVisibility(View.GONE);
                    view_selfhelp_left.setVisibility(View.VISIBLE);
                    view_selfhelp_center.setVisibility(View.INVISIBLE);
                    view_selfhelp_right.setVisibility(View.INVISIBLE);
                    xg.setTextColor(Color.parseColor("#666666"));
                    pl.setTextColor(Color.parseColor("#666666"));
                    xq.setTextColor(Color.parseColor("#0068cf"));
                    // The comment title bar and input row appear only on the comment tab; the
                    // other two tabs show rl_my_all instead.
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
                    // The related list is requested again every time this tab is opened, using the
                    // intent's type, page 1 and 20 rows.
                    getViedoData(strSelfhelpType, "1", "20");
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
                    // Comments are reloaded every time the tab is opened. Before the detail
                    // arrives, strSelfhelpID is still null.
                    getCommentData(strSelfhelpID, "1", "50");
                    break;
                case R.id.iv_my_share:
                    UIHelper.showShare(SelfhelpInfoActivity.this);
                    break;
                case R.id.iv_my_down:
                    // Nothing happens until a video has been chosen for play, since only that sets
                    // viedoModel.
                    if (viedoModel != null) {
                        vid = viedoModel.getVid();
                        // The saved title takes the form name-remark, the same format used for the
                        // detail heading. The play button's model is named by that heading and has no
                        // remark, so a model without one keeps its name alone.
                        title = StringUtil.isEmpty(viedoModel.getRemark()) ? viedoModel.getName() : viedoModel.getName() + "-" + viedoModel.getRemark();
                        // Loads the video's metadata asynchronously. The bitrate dialog is built
                        // in the callback, once the number of definitions is known.
                        Video.loadVideo(vid, new Video.OnVideoLoaded() {

                            @Override
                            public void onloaded(final Video v) {
                                if (v != null) {
                                    // The number of definitions picks how many choices appear,
                                    // from 1 to 3. Any other value leaves items null.
                                    int df_num = v.getDfNum();
                                    String[] items = null;
                                    if (df_num == 1) {
                                        items = new String[]{"流畅"};
                                    }
                                    if (df_num == 2) {
                                        items = new String[]{"流畅", "高清"};
                                    }
                                    if (df_num == 3) {
                                        items = new String[]{"流畅", "高清", "超清"};
                                    }
                                    AlertDialog.Builder selectDialog = new AlertDialog.Builder(SelfhelpInfoActivity.this)
                                            .setTitle("选择下载码率").setSingleChoiceItems(items, 0,
                                                    new DialogInterface.OnClickListener() {

                                                        @Override
                                                        public void onClick(DialogInterface dialog, final int which) {
                                                            // Choice positions start at 0 and bitrates at 1. For
                                                            // example, picking the second choice (which = 1)
                                                            // asks for bitrate 2, along with its file size.
                                                            final int bitrate = which + 1;
                                                            DownloadInfo downloadInfo = new DownloadInfo(vid,
                                                                    v.getDuration(), v.getFilesize(bitrate), bitrate);
                                                            downloadInfo.setTitle(title);
                                                            downloadInfo.setCoursename("励志视频");
                                                            downloadInfo.setPic(strSelfhelpPic);
                                                            // The download record is tagged with the user
                                                            // logged in now.
                                                            downloadInfo.setInfo(appContext.getLoginInfo().getUser_id());
                                                            Log.i("videoAdapter", downloadInfo.toString());
                                                            // isAdd keeps a video at one bitrate from being
                                                            // queued twice. Only a record that is new is saved
                                                            // and has its download started.
                                                            if (service != null && !service.isAdd(downloadInfo)) {
                                                                service.addDownloadFile(downloadInfo);
                                                                PolyvDownloader polyvDownloader = PolyvDownloaderManager
                                                                        .getPolyvDownloader(vid, bitrate);
                                                                polyvDownloader.start();
                                                                Toast.makeText(SelfhelpInfoActivity.this, "下载开始", Toast.LENGTH_LONG).show();
                                                            } else {
                                                                runOnUiThread(new Runnable() {

                                                                    @Override
                                                                    public void run() {
                                                                        Toast.makeText(SelfhelpInfoActivity.this,
                                                                                "下载任务已经增加到队列", Toast.LENGTH_LONG).show();
                                                                    }
                                                                });
                                                            }
                                                            dialog.dismiss();
                                                        }
                                                    });

                                    // show() returns the dialog, so it can also be made to close
                                    // when the user touches outside it.
                                    selectDialog.show().setCanceledOnTouchOutside(true);
                                }
                            }

                        });
                    }
                    break;
                case R.id.btn_submit_comment:
                    // Posting a comment needs a login and non-blank text after trim. Otherwise it
                    // either asks for a login or shows a toast, without sending anything.
                    String strUserIDs = appContext.getLoginInfo().getUser_id();
                    if (!StringUtil.isEmpty(strUserIDs)) {
                        String strComments = et_comment_content.getText().toString().trim();
                        if (!StringUtil.isEmpty(strComments)) {
                            // Blocks repeated taps until the handler receives what 11, 10 or -1.
                            btn_submit_comment.setClickable(false);
                            getCommentsSubResult(strUserIDs, strSelfhelpID, strComments);
                        } else {
                            ToastUtil.showToast(SelfhelpInfoActivity.this.getApplicationContext(), "评论不能为空");
                        }
                    } else {
                        intent.setClass(appContext, LoginActivity.class);
                        bundle.putInt("iType", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_top_sure:
                    UIHelper.showShare(SelfhelpInfoActivity.this);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 提示框监听器
     */
    class DownloadListener implements View.OnClickListener {
        private String vid;
        private String title;

        public DownloadListener(String vid, String title) {
            this.vid = vid;
            this.title = title;
        }

        @Override
        public void onClick(View v) {

        }
    }
}
