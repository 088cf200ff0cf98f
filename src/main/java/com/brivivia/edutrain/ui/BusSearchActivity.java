/*
 * Course search screen backed by a local search history. It switches between the history list
 * (lv_searchpoi) and a results area (pull_view_main). Opening the screen or emptying the text box
 * shows the history. Pressing the search button or tapping a history entry saves the term to the
 * SearchInfo table, shows the results area and calls getCourseList. getCourseList fetches courses
 * on a worker thread and posts the outcome to a Handler, which refills mList and rebuilds the
 * course list through initView. The history footer opens a confirm dialog that wipes the table.
 */
package com.brivivia.edutrain.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.CourseListAdapter;
import com.brivivia.edutrain.adapter.SearchPoiAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.dal.SearchInfoDalHelper;
import com.brivivia.edutrain.entity.Course;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.entity.SearchInfo;
import com.brivivia.edutrain.utils.DateUtil;
import com.brivivia.edutrain.utils.StringUtil;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.view.PullToRefreshView;
import com.brivivia.edutrain.widget.ClearEditText;
import com.brivivia.edutrain.widget.Dialog;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * InflateParams is suppressed because init inflates the history footer with a null parent.
 */
@SuppressLint("InflateParams") public class BusSearchActivity extends BaseActivity{
    /**
     * Reused by the search button to build each history row before it is saved.
     */
    public SearchInfo entity;
    private LinearLayout ll_top_back,ll_bus_search_history_clear;
    private ClearEditText searchpoi_edit;
    private SearchPoiAdapter adapter;
    private Button btn_searchpoi;
    private InputMethodManager imm;
    LinearLayout line_left=null;
    TextView title_name=null;
    ImageView title_left=null;
    LinearLayout line_right=null;
    TextView title_right=null;

    ListView lv_searchpoi=null;
    ArrayList<HashMap<String, Object>> lists = null;

    /**
     * Holds the latest text from the watcher; it is only checked for being empty.
     */
    String currentSearchKey = "";
    String currentFindKey = "";
    boolean isSearching = false;
    private String cityCode = "";
    private int currentpage = 0;
    private String strSearchType ="";
    private String strSort ="";
    private String strTitle;
    public boolean isBtnSearch=false;

    private PullToRefreshView pull_view_main;
    public String strSearch; //总输入字符串
    private SearchInfoDalHelper dbHelper;
    private List<SearchInfo> searchInfoList;
    private AppContext appContext;
    private String strType;
    private String strCurLatlng;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        appContext = (AppContext) getApplication();
        // lists must exist before init runs, since init calls initHistoryData, which clears it.
        lists = new ArrayList<HashMap<String, Object>>();
        // The database helper must also be ready before init, which loads the history at once.
        dbHelper=new SearchInfoDalHelper(this.getApplicationContext());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        init();
    }
    private CourseListAdapter mAdapter;
    private ListView mListView;
    private View mFooterView;
    @SuppressWarnings("static-access")
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The footer is inflated here so its clear button can be wired before the footer is ever
        // attached to the history list.
        mFooterView = inflater.inflate(R.layout.public_search_bottom_clear, null);
        ll_bus_search_history_clear=(LinearLayout) mFooterView.findViewById(R.id.ll_bus_search_history_clear);
        ll_top_back=(LinearLayout) findViewById(R.id.ll_top_back);

        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        searchpoi_edit=(ClearEditText) findViewById(R.id.searchpoi_edit);
        btn_searchpoi=(Button) findViewById(R.id.btn_searchpoi);
        pull_view_main= (PullToRefreshView) findViewById(R.id.pull_view_main);
        ButtonListener buttonListener = new ButtonListener();
        btn_searchpoi.setOnClickListener(buttonListener);
        ll_top_back.setOnClickListener(buttonListener);
        ll_bus_search_history_clear.setOnClickListener(buttonListener);
        searchpoi_edit.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void afterTextChanged(Editable s)
            {
                currentSearchKey = s.toString();
                // Only an empty box does anything: it reloads the history and swaps the results
                // area out. Typing text never starts a search by itself. lv_searchpoi is assigned
                // further down in init, so this branch needs the text to stay unchanged until init
                // has finished.
                if(currentSearchKey.equals("")){
                    if(searchInfoList!=null){
                        searchInfoList.clear();
                    }
                    initHistoryData();
                    pull_view_main.setVisibility(View.GONE);
                    lv_searchpoi.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after)
            {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                if(s.length()>0)
                {

                }

            }
        });

        lv_searchpoi = (ListView) findViewById(R.id.lv_searchpoi);
        lv_searchpoi.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            private SearchInfo entity;
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                Intent myIntent = new Intent();
                Bundle myBundle = new Bundle();
                //检索搜索地址存入数据库
                String strName=searchInfoList.get(position).getSearchName();
                // The tapped term is saved as a fresh row with the current time and blank other
                // fields. Because history is read ordered by CreateTime descending, the term moves
                // to the top on the next reload.
                if(!StringUtil.isEmpty(strName)){
                    entity=new SearchInfo();
                    entity.setCreateTime(DateUtil.getCurrentDate());
                    entity.setSearchID("");
                    entity.setSearchName(strName);
                    entity.setSearchOther("");
                    entity.setSearchType("");
                    entity.setSearchCount("");
                    dbHelper.save(entity);
                    pull_view_main.setVisibility(View.VISIBLE);
                    lv_searchpoi.setVisibility(View.GONE);
                    // Setting non-empty text fires the watcher, but its empty-text branch is
                    // skipped, so the results area stays visible.
                    searchpoi_edit.setText(strName);
                    // This uses the fields page (1) and size (20), so each search asks for the
                    // first page of 20.
                    getCourseList(strName,page,size);
                }

            }
        });
        pull_view_main.setVisibility(View.GONE);
        lv_searchpoi.setVisibility(View.VISIBLE);
        initHistoryData();
    }
    private void initView(){
        // initView runs after every successful result, building a fresh adapter over mList each
        // time.
        mAdapter = new CourseListAdapter(getApplicationContext(), mList, mListView);
        mListView = (ListView) findViewById(R.id.lv_course);
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // With 45 results and size 20, this selects position 25, the first row of the last
        // page-sized block.
        mListView.setSelection(mList.size() - size);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle  =   new  Bundle(); //创建Bundle对象
                intent.setClass(BusSearchActivity.this, CourseInfoActivity.class);
                // Both the course id and the whole RCourse go to CourseInfoActivity. The list has
                // no header, so position maps straight to mList.
                bundle.putString("CourseID", mList.get(position).getCourse_id());
                bundle.putSerializable("RCourse", mList.get(position));
                intent.putExtras(bundle);	//将Bundle对象赋给intent
                startActivity(intent);

            }
        });
    }
    /**
     * Neither field changes anywhere in this class, so every request is page 1 with 20 items.
     */
    protected int page=1;
    private int size=20;
    /**
     * 检索历史
     */
    public void initHistoryData(){
        lists.clear();
        if(searchInfoList!=null){
            searchInfoList.clear();
        }
        String strSql = "SELECT * FROM SearchInfo  order by CreateTime desc";
        searchInfoList = dbHelper.GetSearchInfoListByWhere(strSql);
        if(searchInfoList.size()>0){
            adapter = new SearchPoiAdapter(this.getApplicationContext(), searchInfoList, lv_searchpoi);
            if (mFooterView != null) {
                try {
                    // Removing the footer before adding it keeps repeated calls from stacking
                    // footers. It also adds the footer before setAdapter, the order older ListView
                    // versions require. Any exception here is swallowed.
                    lv_searchpoi.removeFooterView(mFooterView);
                    lv_searchpoi.addFooterView(mFooterView);
                } catch (Exception e) {

                }
            }
            lv_searchpoi.setAdapter(adapter);
        }
    }

    private LoadingDialog loading;
    private List<Index.IndexModel.RCourse> mList = new ArrayList<Index.IndexModel.RCourse>();
    /**
     * The page and size parameters shadow the fields of the same name.
     */
    private void getCourseList(final String skey, final int page, final int size) {
        // A new dialog is made on each call, and the field keeps only the latest one. That is the
        // one onDestroy dismisses.
        loading = new LoadingDialog(BusSearchActivity.this);
        loading.setLoadText("正在加载");
        loading.show();
        // The Handler is created on the calling main thread, so handleMessage runs there and may
        // touch views.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                if (loading != null) {
                    loading.dismiss();
                }
                // Only what == 1 updates the list. Other codes (0) and exceptions (-1) show the
                // error and keep the shown results.
                if (msg.what == 1) {
                    Course course = (Course) msg.obj;
                    mList.clear();
                    mList.addAll(course.data.course);
                    initView();
                    // An empty result still rebuilds the list, now blank, and then shows a no-data
                    // toast.
                    if(mList.size() <= 0){
                        ToastUtil.showToast(getApplicationContext(), "暂无数据");
                    }
                } else if (msg.what == 0) {
                    ToastUtil.showToast(getApplicationContext(), ((Course) msg.obj).getMsg());
                } else if (msg.what == -1 && msg.obj != null) {
                    ((AppException) msg.obj).makeToast(BusSearchActivity.this);
                }
            }

        };
        // The API call runs on this thread so the network request stays off the main thread.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    Course course = ApiUserCenter.GetCourseListByKey(appContext, skey, page + "", size + "");
                    // Only code 10000 counts as success. Any other code is sent back as what=0
                    // with the response, so its message can be shown.
                    if (course.getCode() == 10000) {
                        msg.what = 1;
                        msg.obj = course;
                    } else {
                        msg.what = 0;
                        msg.obj = course;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                // Every path sends exactly one message, so the loading dialog is always dismissed.
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // 加载框随界面关闭，之后到达的结果不再碰已失效的窗口
        if (loading != null)
            loading.dismiss();
        super.onDestroy();
    }

    /**
     * 监听事件
     */
    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent myIntent = new Intent();
            Bundle myBundle = new Bundle();
            switch (v.getId()) {
                case R.id.ll_top_back://返回
                    finish();
                    break;

                case R.id.btn_searchpoi:
                    final String strSearchName=searchpoi_edit.getText().toString();
                    // Empty input only shows a toast: nothing is saved and no request is made.
                    if(StringUtil.isEmpty(strSearchName)){
                        ToastUtil.showToast(getApplicationContext(),"请输入搜索关键字");
                    }else {
                        //检索搜索地址存入数据库
                        entity=new SearchInfo();
                        entity.setCreateTime(DateUtil.getCurrentDate());
                        entity.setSearchID("");
                        entity.setSearchName(strSearchName);
                        entity.setSearchOther("");
                        entity.setSearchType("");
                        entity.setSearchCount("");
                        dbHelper.save(entity);
                        pull_view_main.setVisibility(View.VISIBLE);
                        lv_searchpoi.setVisibility(View.GONE);
                        // Unlike a tapped history entry, the text box is left as typed, so the
                        // watcher does not fire.
                        getCourseList(strSearchName,page,size);
                    }
                    break;
                case R.id.ll_bus_search_history_clear://清除全部历史
                    // Only confirm acts. It deletes every stored row, clears the in-memory list
                    // and detaches the footer. Cancel and the third button do nothing.
                    Dialog.showSelectDialog(BusSearchActivity.this, "提示", "是否清除全部历史记录", "确定", "取消", new Dialog.DialogClickListener() {
                        @Override
                        public void confirm(String parameter,android.app.Dialog dialog) {
                            dbHelper.deleteAll();
                            // The footer is removed only when a list was loaded; with no list the
                            // in-memory state is left alone after the table wipe.
                            if(searchInfoList!=null){
                                searchInfoList.clear();
                                lv_searchpoi.removeFooterView(mFooterView);
                            }
                        }

                        @Override
                        public void cancel() {

                        }

                        @Override
                        public void third() {

                        }
                    });

                    break;
            }

        }
    }
}
