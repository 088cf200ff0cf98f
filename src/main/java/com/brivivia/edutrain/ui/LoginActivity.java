/*
 * Login screen: the login button checks that the account and password are not blank, shows a
 * loading dialog, and calls ApiUserCenter.login on a worker thread. A code of 10000 saves the
 * login info before the success message is posted, and any other code clears the stored login
 * info. A handler created on the main thread dismisses the dialog, shows the server message, and
 * on success picks the next screen from the "LoginActivity" extra, forwarding the iType extra to
 * MainActivity in the default case.
 */
package com.brivivia.edutrain.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.utils.DebugLog;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.LoadingDialog;

public class LoginActivity extends BaseActivity {

    private LinearLayout ll_top_back, ll_top_sure;
    private TextView tv_top_title, tv_top_sure;
    private EditText et_login_mobile, et_login_password;
    private Button btn_login_forgetpassword, btn_login_reg, login_btn_login;
    private RelativeLayout rl_login_password;
    private AppContext appContext;
    private boolean isHidden = true;
    private String strPassword, strUsername;
    public Bitmap bitmap = null;
    Intent intent;
    private ProgressDialog dialog;
    /**
     * Read from the iType extra, 0 when absent; IndexActivity passes 1 when a video is tapped
     * without a login.
     */
    private int iType = 0;
    /**
     * Name of the calling screen, taken from the "LoginActivity" extra; it is null when absent,
     * which the handler's literal-first equals checks send down the default route.
     */
    private String strLoginParam = "";

    /**
     * Shared by login and onDestroy, and holds the dialog of the latest login attempt.
     */
    private LoadingDialog loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        appContext = (AppContext) getApplication();
        init();
    }

    @Override
    protected void onDestroy() {
        // 加载框随界面关闭，之后到达的结果不再碰已失效的窗口
        if (loading != null)
            loading.dismiss();
        super.onDestroy();
    }

    /**
     * 初始化方法
     */
    private void init() {
        iType = this.getIntent().getIntExtra("iType", 0);
        strLoginParam = this.getIntent().getStringExtra("LoginActivity");
        ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
        ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
        login_btn_login = (Button) findViewById(R.id.login_btn_login);
        rl_login_password = (RelativeLayout) findViewById(R.id.rl_login_password);
        et_login_password = (EditText) findViewById(R.id.et_login_password);
        et_login_mobile = (EditText) findViewById(R.id.et_login_mobile);
        btn_login_forgetpassword = (Button) findViewById(R.id.btn_login_forgetpassword);
        btn_login_reg = (Button) findViewById(R.id.btn_login_reg);

        // One listener handles the back, login, forgot-password and register taps, dispatching on
        // view id.
        ButtonListener btnListener = new ButtonListener();
        ll_top_back.setOnClickListener(btnListener);
        login_btn_login.setOnClickListener(btnListener);
        btn_login_forgetpassword.setOnClickListener(btnListener);
        btn_login_reg.setOnClickListener(btnListener);
    }

    /**
     * CLASS 按钮事件类
     */
    private class ButtonListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            switch (v.getId()) {
                // 标题栏后退事件
                case R.id.ll_top_back:
                    finish();
                    break;
                // 登录
                case R.id.login_btn_login:
                    // 账号判断
                    strUsername = et_login_mobile.getText().toString();
                    // A whitespace-only account is rejected, but an accepted account is sent
                    // untrimmed; for example " abc " passes and reaches the server with its
                    // spaces.
                    if (strUsername == null || strUsername.trim().equals("")) {
                        ToastUtil.showToast(getBaseContext(), "请输入账号!");//validate
                        et_login_mobile.requestFocus();
                        return;
                    }
                    // Unlike the account, the password is trimmed before both the check and the
                    // send, so " pw " is sent as "pw".
                    strPassword = et_login_password.getText().toString().trim();
                    if (strPassword.equals("")) {
                        ToastUtil.showToast(getBaseContext(), "请输入登录密码！");//validate
                        et_login_password.requestFocus();
                        return;
                    }
                    // Because invalid input returns early, no dialog is shown and no request is
                    // made in that case.
                    login(strUsername, strPassword, true);
                    break;
                // 注册
                case R.id.btn_login_reg:
                    intent.setClass(LoginActivity.this, RegisterActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }

        }

    }
    /**
     * 登录
     *
     * @param account    账号
     * @param pwd        密码
     */
    private void login(final String account, final String pwd,
                       final boolean isRemember) {
        // A fresh handler is created on the main thread for each attempt, so each result's UI work
        // runs there.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed first on every outcome, errors included.
                if (loading != null) {
                    loading.dismiss();
                }
                if (msg.what == 1 && msg.obj != null) {
                    User user = (User) msg.obj;
                    if (user != null) {
                        ToastUtil.showToast(getBaseContext(), user.getMsg());
                        DebugLog.e("" + iType);
                        // Three caller names just close this screen, four others bring
                        // IndexActivity to the front before closing, and anything else, including
                        // a missing extra, goes to MainActivity.
                        if ("MerchantMessageActivity".equals(strLoginParam)) {
                            LoginActivity.this.finish();
                        } else if ("MerchantDetailActivity".equals(strLoginParam)) {
                            LoginActivity.this.finish();
                        } else if ("PreferentialDetailActivity_New".equals(strLoginParam)) {
                            LoginActivity.this.finish();
                        } else if ("ShakeActivity".equals(strLoginParam)) {
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, IndexActivity.class);
                            // REORDER_TO_FRONT moves an existing IndexActivity in the task to the
                            // top instead of stacking a new one.
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else if ("MyInviteHistoryActivity".equals(strLoginParam)) {
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, IndexActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else if ("MyDiamondsActivity".equals(strLoginParam)) {
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, IndexActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else if ("ContactListActivity".equals(strLoginParam)) {
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, IndexActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        } else {
                            Bundle bundle = new Bundle();
                            Intent intent = new Intent();
                            intent.setClass(LoginActivity.this, MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            // iType is both stored on AppContext and passed to MainActivity as the
                            // "type" extra.
                            appContext.iType = iType;
                            bundle.putInt("type", iType);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            LoginActivity.this.finish();
                        }
                    }
                } else if (msg.what == 0 && msg.obj != null) {
                    User user = (User) msg.obj;
                    // Codes below 10001 end here silently; 10001 and above show the server
                    // message.
                    if (user.getCode() >= 10001) {
                        ToastUtil.showToast(getBaseContext(), user.getMsg());

                    }
                } else if (msg.what == -1 && msg.obj != null) {
                    ((AppException) msg.obj).makeToast(LoginActivity.this);
                }
            }
        };
        // The dialog is shown before the thread starts, so it stays visible for the whole request.
        loading = new LoadingDialog(this);
        loading.setLoadText("登录中");
        loading.show();
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                    User user = ApiUserCenter.login(account, pwd, "");
                    // Login info is saved or cleared on the worker thread before the message is
                    // posted, so it is already updated when the handler runs.
                    if (user.getCode() == 10000) {
                        appContext.saveLoginInfo(user.data,account);
                        msg.what = 1;
                        msg.obj = user;//返回结果
                    } else {
                        appContext.cleanLoginInfo();
                        msg.what = 0;
                        msg.obj = user;//返回结果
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
}
