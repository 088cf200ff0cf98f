/*
 * Home screen of the app: it first draws any Index object cached under the key "Index", then
 * fetches fresh home data on a worker thread and hands the result to the main-thread handler
 * field, which redraws through initData. initData copies the model's lists into the list fields
 * and rebuilds the banner gallery, the category strip and the three grids. Every click listener
 * reads those fields by position, so a tap always uses the most recently drawn data. A scroll
 * listener switches the search bar background at a fixed offset, and a second worker thread
 * requests course categories; a server response counts as successful only when its code is 10000.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.AppLocation;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.ComboGridAdapter;
import com.brivivia.edutrain.adapter.CourseGridAdapter;
import com.brivivia.edutrain.adapter.SVideoGridAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.demo.IjkFullVideoActivity;
import com.brivivia.edutrain.entity.Cate;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.entity.Viedo;
import com.brivivia.edutrain.utils.StringUtil;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.GridViewForScrollView;
import com.brivivia.edutrain.widget.MyPagerGalleryView;
import com.brivivia.edutrain.widget.MyScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own scroll listener in onCreate, so onScroll receives the vertical offset of
 * the sv_index view.
 */
public class IndexActivity extends BaseActivity implements MyScrollView.OnScrollListener {

    private LinearLayout ll_home_search, ll_top_record;
    private MyPagerGalleryView gallery;
    private LinearLayout ovalLayout;
    private LinearLayout ll_cate_gallery;
    private GridViewForScrollView lv_rcourse;
    private LinearLayout ll_course_more, ll_combo_more, ll_sv_more;
    private EditText et_search_course;
    private RelativeLayout rl_home_search, rl_smart_video;
    private LinearLayout ll_hotcourse_gallery;
    private ScrollView sv_index;
    private GridViewForScrollView gv_combo;
    private GridViewForScrollView gv_video;
    private View my_home_info;
    private MyScrollView myScrollView;
    private TextView tv_top_title, tv_top_sure;
    /**
     * Last colour that onScroll applied to the search bar; it only ever holds one of two resource
     * colours.
     */
    private int searchBarColor;

    /**
     * The list fields start empty and are replaced, not filled, by initData, so adapters and click
     * listeners work on whatever lists initData last assigned.
     */
    protected List<Index.IndexModel.Baner> banerList = new ArrayList<Index.IndexModel.Baner>();
    protected List<Index.IndexModel.Cate> cateList = new ArrayList<Index.IndexModel.Cate>();
    protected List<Index.IndexModel.RCourse> hotCourseList = new ArrayList<Index.IndexModel.RCourse>();
    protected List<Index.IndexModel.RCourse> rCourseList = new ArrayList<Index.IndexModel.RCourse>();
    protected List<Index.IndexModel.RSet> rSet = new ArrayList<Index.IndexModel.RSet>();
    private List<Index.IndexModel.SVideo> sVideoList = new ArrayList<Index.IndexModel.SVideo>();
    private Index index;
    /**
     * Parallel arrays built from banerList in initData: index i of each holds the picture, link
     * and name of banner i.
     */
    private String[] urlImageList;
    private String[] linkUrl;
    private String[] adName;
    /**
     * Set to an empty array in init and passed to the gallery together with the URL array.
     */
    private int[] imageId;
    private AppContext appContext;
    private CourseGridAdapter adapter;
    private SVideoGridAdapter mAdapter;
    private ComboGridAdapter comboAdapter;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    /**
     * Shared singleton loader; the options built in onCreate give it a loading placeholder and
     * memory plus disk caching.
     */
    public ImageLoader imageLoader = ImageLoader.getInstance();

    protected Index.IndexModel indexModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        appContext = (AppContext) getApplication();
        // 初始化定位
        AppLocation appLocation = new AppLocation(appContext);
        appLocation.startLocation();
        // The inflater and image options must exist before init runs, because init may call
        // initData with cached data, and initData uses both.
        mInflater = LayoutInflater.from(this);
        // RGB_565 stores two bytes per pixel instead of four, halving bitmap memory; the loading
        // drawable serves as both the placeholder and the failure image.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageOnFail(R.drawable.loading).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // init finds the views before initIndexData starts the network thread, so when the reply
        // reaches the handler, initData has every view it touches.
        init();
        initIndexData();
        getCate();
        // Looked up before the scroll listener is registered, since onScroll writes to it on every
        // scroll event.
        rl_home_search = (RelativeLayout) this.findViewById(R.id.rl_home_search);
        //添加监听
        myScrollView = (MyScrollView) findViewById(R.id.sv_index);
        myScrollView.setOnScrollListener(this);

        // 透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onScroll(int scrollY) {
        // 滚动超过一定距离时给搜索栏加背景色
        if (scrollY >= 450 ) {
            searchBarColor = getResources().getColor(R.color.bg_1da158);
        } else {
            searchBarColor = getResources().getColor(R.color.transparent);
        }
        rl_home_search.setBackgroundColor(searchBarColor);
    }

    /**
     * 获取课程分类
     */
    private void getCate() {
        // Created on the main thread, so handleMessage runs there even though the message is sent
        // from the worker thread below.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Cate cate = (Cate) msg.obj;
                    List<Cate.CateList.CateModel> cate1 = cate.data.cate;
                }
            }
        };
        new Thread() {
            public void run() {
                // The worker encodes the outcome in msg.what: 1 for code 10000, 0 for any other
                // code with the response attached, and -1 with the AppException attached.
                Message msg = new Message();
                try {
                    Cate cate = ApiUserCenter.getCateData(appContext);
                    if (cate.getCode() == 10000) {
                        msg.what = 1;
                        msg.obj = cate;
                    } else {
                        msg.what = 0;
                        msg.obj = cate;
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
     * 初始化组件
     */
    private void init() {
        ll_home_search = (LinearLayout) findViewById(R.id.ll_home_search);
        ll_top_record = (LinearLayout) findViewById(R.id.ll_top_record);
        ll_cate_gallery = (LinearLayout) findViewById(R.id.ll_cate_gallery);
        ll_course_more = (LinearLayout) findViewById(R.id.ll_course_more);
        ll_combo_more = (LinearLayout) findViewById(R.id.ll_combo_more);
        ll_sv_more = (LinearLayout) findViewById(R.id.ll_sv_more);

        //Banner
        imageId = new int[]{};
        gallery = (MyPagerGalleryView) findViewById(R.id.adgallery);
        ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout1);
        // The gallery reports the tapped position, which indexes banerList directly, so the
        // gallery and banerList must come from the same initData call.
        gallery.setMyOnItemClickListener(new MyPagerGalleryView.MyOnItemClickListener() {
            @Override
            public void onItemClick(int curIndex) {
                // 打开网页
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(IndexActivity.this, WebActivity.class);
                bundle.putString("url", banerList.get(curIndex).getLink());
                bundle.putString("name", banerList.get(curIndex).getName());
                // isClose is passed as the string "0", not as a boolean.
                bundle.putString("isClose", "0");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        sv_index = (ScrollView) findViewById(R.id.sv_index);
        // Starts the page scrolled to the top.
        sv_index.smoothScrollTo(0, 0);
        lv_rcourse = (GridViewForScrollView) findViewById(R.id.lv_rcourse);
        lv_rcourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(IndexActivity.this, CourseInfoActivity.class);
                // The position maps straight into rCourseList, the same list handed to
                // CourseGridAdapter; the whole RCourse is serialized into the bundle alongside its
                // id.
                bundle.putString("CourseID", rCourseList.get(position).getCourse_id());
                bundle.putSerializable("RCourse", rCourseList.get(position));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        gv_combo = (GridViewForScrollView) findViewById(R.id.gv_combo);
        gv_combo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(IndexActivity.this, ComboInfoActivity.class);
                // The position indexes rSet, the list given to ComboGridAdapter, and only the set
                // id is passed on.
                bundle.putString("comboId", rSet.get(position).getSetID());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        gv_video = (GridViewForScrollView) findViewById(R.id.gv_video);
        gv_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Playback needs a user id; an empty id sends the user to LoginActivity with iType
                // 1, which LoginActivity forwards to MainActivity after a successful login.
                String strUserID = IndexActivity.this.appContext.getLoginInfo().getUser_id();
                if (!StringUtil.isEmpty(strUserID)) {
                    Viedo vd = new Viedo();
                    // ViedoList and ViedoModel are inner classes, so each instance is created
                    // through an instance of its enclosing class; the model copies id, name, add
                    // time and picture from the tapped SVideo.
                    Viedo.ViedoList vList = vd.new ViedoList();
                    Viedo.ViedoList.ViedoModel veModel = vList.new ViedoModel();
                    veModel.setVid(sVideoList.get(position).getVid());
                    veModel.setVideo_name(sVideoList.get(position).getVideo_name());
                    veModel.setAddtime(sVideoList.get(position).getAddtime());
                    veModel.setPic(sVideoList.get(position).getPic());
                    intent.setClass(IndexActivity.this, IjkFullVideoActivity.class);
                    bundle.putString("vid", sVideoList.get(position).getVid());
                    bundle.putSerializable("ViedoModel",veModel);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else {
                    intent.setClass(appContext, LoginActivity.class);
                    bundle.putInt("iType", 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        // One listener serves the search, record and three "more" views, dispatching on view id.
        ButtonListener btnListener = new ButtonListener();
        ll_home_search.setOnClickListener(btnListener);
        ll_top_record.setOnClickListener(btnListener);
        ll_course_more.setOnClickListener(btnListener);
        ll_combo_more.setOnClickListener(btnListener);
        ll_sv_more.setOnClickListener(btnListener);

        // Cached home data is drawn at once, so the screen is filled while the request in
        // initIndexData is pending; a null result leaves the views as the layout defines them.
        index = (Index) appContext.readObject("Index");
        if(index!=null) {
            indexModel = index.data;
            initData(indexModel);
        }
    }

    /**
     * 获取首页列表信息
     */
    private void initIndexData() {
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    // Runs off the main thread; the reply goes through the handler field using the
                    // same 1, 0 and -1 what codes as getCate.
                    Index indexData = ApiUserCenter.getIndexData(IndexActivity.this.appContext);
                    if (indexData.getCode() == 10000) {
                        msg.what = 1;
                        msg.obj = indexData;
                    } else {
                        msg.what = 0;
                        msg.obj = indexData;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                // handler is the field declared below, bound to the main thread when the activity
                // is constructed, so initData runs on the UI thread.
                handler.sendMessage(msg);
            }

        }.start();
    }


    /**
     * Called up to twice per onCreate, once from init with cached data and once from the handler
     * with fresh data; each call rebuilds every section instead of merging.
     */
    private void initData(Index.IndexModel indexModel) {
        banerList = indexModel.baner;
        cateList = indexModel.cate;
        hotCourseList = indexModel.hot_course;
        rCourseList = indexModel.r_course;
        rSet = indexModel.r_set;
        sVideoList = indexModel.s_video;
        // An empty banner list empties the three arrays, and with them the gallery.
        if (banerList.size() > 0) {
            // Example: two banners give three arrays of length 2, with urlImageList[1] holding the
            // second banner's picture.
            urlImageList = new String[banerList.size()];
            linkUrl = new String[banerList.size()];
            adName = new String[banerList.size()];
            for (int i = 0; i < banerList.size(); i++) {
                urlImageList[i] = banerList.get(i).getPic();
                linkUrl[i] = banerList.get(i).getLink();
                adName[i] = banerList.get(i).getName();
            }
        } else {
            urlImageList = linkUrl = adName = new String[0];
        }
        // Only the URL array and the empty imageId array reach the gallery, together with the dot
        // container and the focused and normal dot drawables.
        gallery.start(
                this,
                urlImageList,
                imageId,
                4000, ovalLayout,
                R.drawable.icon_dot_focused, R.drawable.icon_dot_normal, null, null);

        // 课程类型
        if (cateList.size() > 0) {
            // Clearing first stops a second call, made after cached data was shown, from appending
            // a duplicate row of categories.
            if(ll_cate_gallery!=null){
                ll_cate_gallery.removeAllViews();
            }

            for (int i = 0; i < cateList.size(); i++) {
                View convertView;
                // Inflated with attachToRoot false so the layout params come from ll_cate_gallery,
                // while the view itself is added explicitly at the end of the loop.
                convertView = mInflater.inflate(R.layout.items_index_cate, ll_cate_gallery, false);
                ImageView img = (ImageView) convertView.findViewById(R.id.iv_items_cate_pic);
                // A category whose picture string is empty is not handed to the image loader.
                if (!cateList.get(i).getPic().equals(""))
                    imageLoader.displayImage(cateList.get(i).getPic(), img,options);
                TextView txt = (TextView) convertView.findViewById(R.id.tv_items_cate_name);
                txt.setText(cateList.get(i).getName());
                // Copied into final locals so each item's listener opens CourseListActivity with
                // its own category, using the same name, cate and level keys that ButtonListener
                // uses for the all-courses view.
                final String cate = cateList.get(i).getCate_id();
                final String level = cateList.get(i).getLevel();
                final String name = cateList.get(i).getName();
                LinearLayout ll_items_cate = (LinearLayout) convertView.findViewById(R.id.ll_items_cate);
                ll_items_cate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        intent.setClass(IndexActivity.this, CourseListActivity.class);
                        bundle.putString("name", name);
                        bundle.putString("cate", cate);
                        bundle.putString("level", level);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
                ll_cate_gallery.addView(convertView);
            }
        }

        //课程阵容
        adapter = new CourseGridAdapter(getApplicationContext(), rCourseList);
        lv_rcourse.setAdapter(adapter);
        //组合专区
        comboAdapter = new ComboGridAdapter(getApplicationContext(), rSet);
        gv_combo.setAdapter(comboAdapter);
        //视频专区
        mAdapter = new SVideoGridAdapter(getApplicationContext(), sVideoList);
        gv_video.setAdapter(mAdapter);
    }





    /**
     * Dispatches header and "more" clicks by view id; an id without a case does nothing.
     */
    private class ButtonListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                // 课程更多
                case R.id.ll_course_more:
                    intent.setClass(IndexActivity.this,
                            CourseListActivity.class);
                    // The all-courses entry reuses CourseListActivity with an empty cate and a
                    // level of "0".
                    bundle.putString("name", "全部");
                    bundle.putString("cate", "");
                    bundle.putString("level", "0");
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                // 组合专区更多
                case R.id.ll_combo_more:
                    intent.setClass(IndexActivity.this, ComboActivity.class);
                    startActivity(intent);
                    break;
                // 智能视频
                case R.id.ll_sv_more:
                    intent.setClass(IndexActivity.this,
                            SmartVideoActivity.class);
                    startActivity(intent);
                    break;
                // 搜索
                case R.id.ll_home_search:
                    intent.setClass(IndexActivity.this,
                            BusSearchActivity.class);
                    startActivity(intent);
                    break;
                case R.id.ll_top_record:
                    intent.setClass(IndexActivity.this,
                            MyStudyRecordActivity.class);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives the home-data result on the main thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A redraw happens only when the response carries a model; a null data field keeps
            // whatever is already shown, cached or earlier.
            if (msg.what == 1 && msg.obj != null) {
                Index indexData = (Index) msg.obj;
                indexModel = indexData.data;
                if (indexModel != null) {
                    initData(indexModel);
                }
            } else if (msg.what == 0 && msg.obj != null) {
                Index indexData = (Index) msg.obj;
                // Here the code already differs from 10000, so only codes above it show the server
                // message; for example 10001 shows a toast while 9999 stays silent.
                if (indexData.getCode() >= 10000) {
                    ToastUtil.showToast(getBaseContext(), indexData.getMsg());

                }
            } else if (msg.what == -1 && msg.obj != null) {
                ((AppException) msg.obj).makeToast(IndexActivity.this);
            }


        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }
}
