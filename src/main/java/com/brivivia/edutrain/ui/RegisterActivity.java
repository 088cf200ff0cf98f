/*
 * Registration screen that collects a user name, user type, an optional disability certificate, a
 * password entered twice, a mobile number and an SMS code. The send-code button checks the mobile
 * number, starts a 60 second countdown on the button and requests a code on a worker thread. The
 * register button checks the fields in a fixed order, then submits them on another worker thread.
 * Both threads report back through one Handler: what codes 1/0 for the SMS request, 3/2 for
 * registration and -1 for an AppException. The handler, running on the main thread, shows toasts,
 * re-enables the buttons and on success opens LoginActivity. The radio listener sets strUserType,
 * which the register check and the request both read.
 */
package com.brivivia.edutrain.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.BaseData;
import com.brivivia.edutrain.entity.SMSCode;
import com.brivivia.edutrain.utils.StringUtil;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.ClearEditText;
import com.brivivia.edutrain.widget.LoadingDialog;

public class RegisterActivity extends BaseActivity {
	private LinearLayout ll_top_back, ll_top_sure,ll_register_disability_certificate;
	private TextView tv_top_title, tv_top_sure;
	private Button btn_register_sendcode;
	private RelativeLayout rl_register_register;
	private ClearEditText et_register_name,et_register_disability_certificate,
			et_register_confirm_password,et_register_mobile, et_register_code;
	private EditText et_register_password;
	private RadioGroup rg_register_user;
	private RadioButton rb_register_handicapped,rb_register_healthy;
	private int recLen = 60;
	private MyCount mc;
	
	private String strPassword, strCode, strMobile, strConfirmPassword;
	public String strName = "",strDisabilityCertificate;
	/**
	 * "2" matches the healthy radio button and hides the certificate row; "1" marks a certificate
	 * holder and makes the certificate field required at registration.
	 */
	private String strUserType = "2";
	private LoadingDialog loading;// 加载动画
	private AppContext appContext;//全局应用

	Resources res;
	/**
	 * Any other checked id leaves both the user type and the certificate row unchanged.
	 */
	private RadioGroup.OnCheckedChangeListener radiogpchange = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == rb_register_handicapped.getId()) {
				strUserType = "1";
				ll_register_disability_certificate.setVisibility(View.VISIBLE);
			}else if (checkedId == rb_register_healthy.getId()) {
				strUserType = "2";
				ll_register_disability_certificate.setVisibility(View.GONE);
			}

		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		appContext = (AppContext) getApplication();
		res = getResources();
		init();
	}

	@Override
	protected void onDestroy() {
		// 倒计时和加载框随界面结束
		if (mc != null)
			mc.cancel();
		if (loading != null)
			loading.dismiss();
		super.onDestroy();
	}

	/**
	 * Built in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs on the UI thread and may touch views posted from the worker threads.
	 */
	final Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Runs for every message, including SMS results, where no dialog exists yet if
			// registration was never attempted.
			if (loading != null)
				loading.dismiss();
			if (msg.what == 3) {// 注册成功
				BaseData base = (BaseData) msg.obj;
				if (base != null) {
					ToastUtil.showToast(getBaseContext(), "注册成功");
					Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
					startActivity(intent);
					RegisterActivity.this.finish();
				}
				rl_register_register.setEnabled(true);
			} else if (msg.what == 2) {// 注册失败
				if (msg.obj != null) {
					BaseData base = (BaseData) msg.obj;
					// Only server codes of 10001 or more show the server message; any other
					// non-10000 code gives no toast but still re-enables the register button.
					if (base.getCode() >= 10001) {
						ToastUtil.showToast(getBaseContext(), base.getMsg());
					}
					rl_register_register.setEnabled(true);
				}
			} else if (msg.what == 1) {// 验证码发送成功
				SMSCode base = (SMSCode) msg.obj;
				if (base != null) {
					Toast.makeText(getBaseContext(), "验证码发送成功", Toast.LENGTH_SHORT).show();
					// The countdown was already started on click; this shows the full count at
					// once, and the timer's next tick overwrites it.
					btn_register_sendcode.setText("60" + "秒");
					btn_register_sendcode.setEnabled(false);
					btn_register_sendcode.setBackgroundResource(R.drawable.corner_round_gold);
				}
			} else if (msg.what == 0) {// 验证码发送失败
				if (msg.obj != null) {
					SMSCode base = (SMSCode) msg.obj;
					if (base.getCode() >= 10001) {
						// Clears the stored code and frees the button so a new code can be
						// requested right away.
						strCode = "";
						ToastUtil.showToast(getBaseContext(), base.getMsg());
						btn_register_sendcode.setEnabled(true);
					}
				}
			} else if (msg.what == -1) {// 网络出错
				if (msg.obj != null) {
					((AppException) msg.obj).makeToast(RegisterActivity.this);
					btn_register_sendcode.setEnabled(true);
					rl_register_register.setEnabled(true);
				}
			}
		}
	};

	private void init() {
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("注册");
		tv_top_sure.setVisibility(View.GONE);
		
		btn_register_sendcode = (Button) findViewById(R.id.btn_register_sendcode); // 发送验证码
		rl_register_register = (RelativeLayout) findViewById(R.id.rl_register_register); // 注册
		et_register_name = (ClearEditText) findViewById(R.id.et_register_name); // 用户名
		et_register_password = (ClearEditText) findViewById(R.id.et_register_password); // 密码
		et_register_confirm_password = (ClearEditText) findViewById(R.id.et_register_confirm_password); // 确认密码
		et_register_mobile = (ClearEditText) findViewById(R.id.et_register_mobile); // 手机号码
		et_register_code = (ClearEditText) findViewById(R.id.et_register_code); // 验证码
		et_register_disability_certificate = (ClearEditText) findViewById(R.id.et_register_disability_certificate); // 残疾证
		
		ll_register_disability_certificate = (LinearLayout) findViewById(R.id.ll_register_disability_certificate);//残疾证LL
		rg_register_user = (RadioGroup) findViewById(R.id.rg_register_user);//残疾证、健全用户
		rb_register_handicapped = (RadioButton) findViewById(R.id.rb_register_handicapped);//残疾证用户
		rb_register_healthy = (RadioButton) findViewById(R.id.rb_register_healthy);//健全用户
		
		rg_register_user.setOnCheckedChangeListener(radiogpchange);
		
		

		ButtonListener buttonListener = new ButtonListener();
		ll_top_back.setOnClickListener(buttonListener); // 返回
		btn_register_sendcode.setOnClickListener(buttonListener); // 发送验证码
		rl_register_register.setOnClickListener(buttonListener); // 注册

	}
	
	/**
	 * 创建获取验证码线程
	 * 
	 * @param mobile
	 */
	private void sendCheckCode(final String mobile) {
		// The network call runs off the main thread, and its result goes back only as a Message.
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();// 创建消息对象
				try {
					SMSCode base = ApiUserCenter.getPhoneSmsCode(mobile);
					// 10000 is the success code here and in reg; everything else goes to the
					// failure branch with the response attached.
					if (base.getCode() == 10000) {
						msg.what = 1;
						msg.obj = base;
					} else {
						msg.what = 0;
						msg.obj = base;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);// 发送消息
			}
		}.start();

	}
	
	/**
	 * 创建注册线程
	 */
	private void reg(final String phone,final String pwd,final String user,final String usertype,final String strDisabilityCertificate,
			final String code) {
		// The dialog is shown before the thread starts and is dismissed by the handler whatever
		// the outcome.
		loading = new LoadingDialog(this);
		loading.setLoadText("注册中");
		loading.show();
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();// 创建消息对象
				try {
					BaseData base = ApiUserCenter.reg(phone, pwd,user,usertype,strDisabilityCertificate,code,appContext.getMobileIMEI());
					if (base.getCode() == 10000) {
						// The mobile number is saved in the app properties before success is
						// reported to the UI.
						appContext.ModifyProperty("user.mobile", phone);
						msg.what = 3;
						msg.obj = base;

					} else {
						msg.what = 2;
						msg.obj = base;
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);// 发送消息
			}
		}.start();

	}

	/**
	 * Drives the send-code button label: with 60000 ms and a 1000 ms interval, onTick at 59000 ms
	 * left shows "59秒", and each later tick shows one second less.
	 */
	class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			btn_register_sendcode
					.setBackgroundResource(R.drawable.corner_round_gold);
			btn_register_sendcode.setText("获取验证码");
			btn_register_sendcode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			btn_register_sendcode.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private class ButtonListener implements View.OnClickListener, View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.rl_register_register:
				if (event.getAction() == MotionEvent.ACTION_UP) {
					Log.d("test", "cansal button ---> cancel");
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Log.d("test", "cansal button ---> down");
				}

			}

			return false;
		}

		@Override
		public void onClick(View v) {
			// Neither intent nor bundle is used by any branch below.
			Intent intent = new Intent();
			Bundle bundle = new Bundle(); // 创建一个Bundle对象

			switch (v.getId()) {
			case R.id.ll_top_back:// 返回
				RegisterActivity.this.finish();
				break;
			
			case R.id.btn_register_sendcode: // 发送验证码
				// The mobile text is taken without trimming, so surrounding spaces reach isMobile
				// unchanged.
				strMobile = et_register_mobile.getText().toString();
				if (StringUtil.isEmpty(strMobile)) {
					ToastUtil.showToast(getBaseContext(), "请输入手机号码！");
					et_register_mobile.requestFocus();
					break;
				}
				if (!StringUtil.isMobile(strMobile)) {
					ToastUtil.showToast(getBaseContext(), "请输入正确的手机号码！");
					et_register_mobile.requestFocus();
					break;
				}
				strCode = "";
				// The button is disabled and the countdown started before the request goes out, so
				// repeated taps cannot start a second request or a second timer.
				btn_register_sendcode.setEnabled(false);
				recLen = 60;
				mc = new MyCount(60 * 1000, 1000);
				mc.start();
				sendCheckCode(strMobile);
				break;
			
			case R.id.rl_register_register: // 注册
				// Checks run in a fixed order. The first one that fails shows a toast, focuses a
				// field and breaks out, so nothing is sent until every check passes.
				strPassword = et_register_password.getText().toString().trim();
				strConfirmPassword = et_register_confirm_password.getText()
						.toString().trim();
				strCode = et_register_code.getText().toString().trim();
				strMobile = et_register_mobile.getText().toString();
				strName = et_register_name.getText().toString();
				strDisabilityCertificate = et_register_disability_certificate.getText().toString();

				if (StringUtil.isEmpty(strName)) {
					ToastUtil.showToast(getBaseContext(), "请输入用户名！");
					et_register_name.requestFocus();
					break;
				}
				
				// The certificate is only required for type "1". For type "2", whatever text is
				// left in the hidden field is still passed to reg.
				if(strUserType.equals("1")){
					
					if (StringUtil.isEmpty(strDisabilityCertificate)) {
						ToastUtil.showToast(getBaseContext(), "请输入残疾证！");
						et_register_disability_certificate.requestFocus();
						break;
					}
					
				}

				if (StringUtil.isEmpty(strPassword)) {
					ToastUtil.showToast(getBaseContext(), "请输入登录密码！");
					et_register_password.requestFocus();
					break;
				}
				// Checked after trimming, with both bounds inclusive: a 5-character "abc12" is
				// rejected, while "abcdef" and any 16-character password pass.
				if (!(strPassword.length() >= 6 && strPassword.length() <= 16)) {// 密码长度6到16位
					ToastUtil.showToast(getBaseContext(), "请设置6到16个字符的密码！");
					et_register_password.requestFocus();
					break;
				}
				if (StringUtil.isEmpty(strConfirmPassword)) {
					ToastUtil.showToast(getBaseContext(), "请输入确认密码！");
					et_register_password.requestFocus();
					break;
				}
				// A mismatch focuses the password field rather than the confirm field, as does an
				// empty confirm field above.
				if (!strConfirmPassword.equals(strPassword)) {
					ToastUtil.showToast(getBaseContext(), "确认密码不正确！");
					et_register_password.requestFocus();
					break;
				}
				if (StringUtil.isEmpty(strMobile)) {
					ToastUtil.showToast(getBaseContext(), "请输入手机号码！");
					et_register_mobile.requestFocus();
					break;
				}
				if (!StringUtil.isMobile(strMobile)) {
					ToastUtil.showToast(getBaseContext(), "请输入正确的手机号码！");
					et_register_mobile.requestFocus();
					break;
				}
				// Only emptiness is checked here; the server decides whether the code is right.
				if (StringUtil.isEmpty(strCode)) {
					ToastUtil.showToast(getBaseContext(), "请输入短信验证码！");
					et_register_code.requestFocus();
					break;
				}
				
				// The register button is disabled before the thread starts to block duplicate
				// submissions; the handler re-enables it on failure or a network error.
				rl_register_register.setEnabled(false);
				reg(strMobile, strPassword,strName,strUserType,strDisabilityCertificate,strCode);
				break;
			default:
				break;
			}
		}
	}
}
