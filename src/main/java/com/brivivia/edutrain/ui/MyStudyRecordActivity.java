/*
 * Shows the logged-in user's study records as a list grouped by time. onCreate loads the login
 * info, sets up the top bar and calls getRecordList for the first page. getRecordList runs the
 * request on a worker thread and passes the result back to the main thread as a Message whose what
 * is 1, 0 or -1. On success, the three returned lists are flattened into mList with a header row
 * before each non-empty group, and only then does initView bind the ListView. Tapping a non-header
 * row opens the video player with that record's video fields.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.adapter.RecordAdapter;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.demo.IjkFullVideoActivity;
import com.brivivia.edutrain.entity.MyRecord;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.entity.Viedo;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class MyStudyRecordActivity extends BaseActivity {

    private AppContext appContext;

    private User.Users user;

    private LinearLayout ll_top_back, ll_top_sure;
    private TextView tv_top_title, tv_top_sure;

    private LinearLayout ll_my_diamonds_no;
    private String strDiamond;

    private ListView mListView;
    private LoadingDialog loading;
    private RecordAdapter mAdapter;
    /**
     * Filled only by the handler in getRecordList and read by position in the item click listener,
     * so its order is the on-screen row order.
     */
    private List<MyRecord.MyRecordList.RecordModel> mList = new ArrayList<MyRecord.MyRecordList.RecordModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_collection);

        appContext = (AppContext) getApplication();
        appContext.initLoginInfo();
        // The user id from this login info is the uid sent with the record request below.
        user = appContext.getLoginInfo();

        init();
        // Page and size go as strings; only page "1" of 20 items is requested, and nothing in this
        // class asks for a later page.
        getRecordList(user.getUser_id(), "1", "20");

    }

    @Override
    protected void onDestroy() {
        // 加载框随界面关闭，之后到达的结果不再碰已失效的窗口
        if (loading != null)
            loading.dismiss();
        super.onDestroy();
    }


    /**
     * 初始化顶部导航栏
     */
    private void init() {
    /* 初始化顶部导航栏 */
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        tv_top_title.setText("学习记录");
        tv_top_sure.setText("");
        tv_top_sure.setVisibility(View.GONE);

    /* 返回按钮点击事件 */
        ButtonListener buttonListener = new ButtonListener();
        ll_top_back.setOnClickListener(buttonListener);


    }

    /**
     * Called only from the handler after a successful load that produced at least one row, so the
     * ListView, its empty view and its adapter stay unset when there is no data and a toast is
     * shown instead.
     */
    private void initView() {
        mListView = (ListView) findViewById(R.id.lv_course);
        View emptyView = (View) findViewById(R.id.iv_items_emptyview);
        mListView.setEmptyView(emptyView);
        mAdapter = new RecordAdapter(getApplicationContext(), mList, mListView);
        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Group marker rows carry no video.
                if ("1000".equals(mList.get(position).getTimeType())) {
                    return;
                }

                // ViedoList and ViedoModel are inner classes, so each needs an enclosing instance,
                // built in the order Viedo, then ViedoList, then ViedoModel.
                Viedo mViedo = new Viedo();
                Viedo.ViedoList viedoList = mViedo.new ViedoList();
                Viedo.ViedoList.ViedoModel videoModel = viedoList.new ViedoModel();
                // position indexes mList, which also holds the group marker rows added in
                // getRecordList; those return above.
                videoModel.setVid(mList.get(position).getVid());
                videoModel.setVideo_name(mList.get(position).getVideo_name());
                videoModel.setAddtime(mList.get(position).getAddtime());
                videoModel.setPic(mList.get(position).getPic());

            /* 视频直接点击明细 */
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.setClass(MyStudyRecordActivity.this, IjkFullVideoActivity.class);
                // The vid goes out twice: once as its own string extra and once inside the
                // serialized model.
                bundle.putString("vid", mList.get(position).getVid());
                bundle.putSerializable("ViedoModel", videoModel);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    /**
     * Shows the loading dialog, then fetches on a new thread; the Handler is created here on the
     * calling (main) thread, so handleMessage runs there and may touch views and mList.
     */
    private void getRecordList(final String uid, final String page, final String size) {

        loading = new LoadingDialog(this);
        loading.setLoadText("正在加载");
        loading.show();

        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // The dialog is dismissed first, whatever the outcome, so it never stays up after
                // a reply.
                if (loading != null) {
                    loading.dismiss();
                }

                // Only what == 1, response code 10000, changes the list. 0 and -1 show a toast.
                if (msg.what == 1) {
                    MyRecord myRecord = (MyRecord) msg.obj;
                    List<MyRecord.MyRecordList.RecordModel> list1 = myRecord.data.list1;
                    List<MyRecord.MyRecordList.RecordModel> list2 = myRecord.data.list2;
                    List<MyRecord.MyRecordList.RecordModel> list3 = myRecord.data.list3;

                    // Cleared before refilling so a repeated load does not duplicate rows.
                    mList.clear();

                    // Example: list1 has records a and b, list2 is empty, list3 has c; mList
                    // becomes [今天 header, a, b, 一周以前 header, c], so position 3 is a header and a
                    // tap there does nothing.
                    if (list1 != null && list1.size() > 0) {
                        MyRecord.MyRecordList.RecordModel t1 = new MyRecord.MyRecordList.RecordModel();
                        t1.setTimeName("今天");
                        t1.setTimeType("1000");
                        mList.add(t1);
                        mList.addAll(list1);
                    }
                    if (list2 != null && list2.size() > 0) {
                        MyRecord.MyRecordList.RecordModel t2 = new MyRecord.MyRecordList.RecordModel();
                        t2.setTimeName("本周");
                        t2.setTimeType("1000");
                        mList.add(t2);
                        mList.addAll(list2);
                    }
                    if (list3 != null && list3.size() > 0) {
                        MyRecord.MyRecordList.RecordModel t3 = new MyRecord.MyRecordList.RecordModel();
                        t3.setTimeName("一周以前");
                        t3.setTimeType("1000");
                        mList.add(t3);
                        mList.addAll(list3);
                    }
                    // Empty only when all three lists are null or empty.
                    if (mList.size() > 0) {
                        initView();
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "暂无数据");
                    }

                } else if (msg.what == 0) {
                    // A reply with a code other than 10000 still carries a message, which is shown
                    // as is.
                    ToastUtil.showToast(getApplicationContext(), ((MyRecord) msg.obj).getMsg());
                } else if (msg.what == -1) {
                    ((AppException) msg.obj).makeToast(MyStudyRecordActivity.this);
                }
            }
        };

        new Thread() {
            public void run() {
                // A fresh Message per request; what and obj are always set on every path below
                // before sending.
                Message msg = new Message();

                try {
                    MyRecord myRecord = ApiUserCenter.getUserVideoRecord(appContext, uid, page, size);
                    // 10000 is the only code treated as success; any other code goes to the
                    // handler as what 0.
                    if (myRecord.getCode() == 10000) {
                        msg.what = 1;
                        msg.obj = myRecord;
                    } else {
                        msg.what = 0;
                        msg.obj = myRecord;
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                // Posts to the main-thread handler; this is the only way the result reaches the
                // UI.
                handler.sendMessage(msg);
            }
        }.start();
    }


    /**
     * 顶部导航栏中的按钮事件监听
     */
    private class ButtonListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // Only the back area is registered with this listener, so it only closes the screen.
            switch (v.getId()) {
                case R.id.ll_top_back:
                    finish();
                    break;
            }
        }
    }

}
