/*
 * Shows one course package fetched by the id in the launching intent, lets the user pick a one- or
 * two-year term, and starts payment through the Alipay SDK. onCreate reads the login and comboId,
 * init builds the bottom popup, and a background fetch posts its result to the shared handler,
 * whose non-empty list triggers initView to fill the views from the first model and wire the term
 * choices. Tapping a term sets strMoney, which the pay button requires before
 * PayManager.getOrderInfo runs. The handler also carries the later steps: an order with code 10000
 * stores payOrderNo and requests the payment config, whose success builds, signs and submits the
 * order string on a new thread.
 */
package com.brivivia.edutrain.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.alipay.SignUtils;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.core.PayManager;
import com.brivivia.edutrain.entity.AlipayMessage;
import com.brivivia.edutrain.entity.Combo;
import com.brivivia.edutrain.entity.Order;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.utils.ToastUtil;
import com.brivivia.edutrain.widget.AnimatorListener;
import com.brivivia.edutrain.widget.BottomPopupWindowView;
import com.brivivia.edutrain.widget.LoadingDialog;
import com.brivivia.edutrain.widget.MyDialog;
import com.brivivia.edutrain.widget.PayWayDialog;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ComboInfoActivity extends BaseActivity implements
		View.OnClickListener, AnimatorListener {

	/**
	 * Shared singleton loader, used for both the header picture and the popup picture with the
	 * same options.
	 */
	public ImageLoader imageLoader =ImageLoader.getInstance();
	private PayWayDialog dialog;
	private DisplayImageOptions options;

	/**
	 * Starts empty and is replaced by the handler's fetch result; every reader uses only index 0,
	 * so it must be non-empty before initView or a term tap.
	 */
	private List<Combo.ComboList.ComboModel> mList=new ArrayList<Combo.ComboList.ComboModel>();
	private String comboId = "";
	private AppContext appContext;
	private User.Users user;
	private LoadingDialog loading;

	private LinearLayout ll_top_back;
	private LinearLayout ll_top_sure;
	private TextView tv_top_title;
	private TextView tv_top_sure;
	
	private TextView tv_items_combo_name;
	private TextView tv_items_combo_period;
	private TextView tv_items_combo_teacher;
	private TextView tv_items_combo_price;
	private ImageView iv_items_combo;
	private TextView tv_combo_info;

	private BottomPopupWindowView bottomPopupWindowView;
	private LinearLayout mainView;
	private View bottomView;
	private View contentView;
	private Button btn_combo_phone;
	private Button btn_combo_pay;

	/**
	 * Order number from a successful order reply, later sent as out_trade_no in the signed order
	 * string.
	 */
	private String payOrderNo;
	/**
	 * Price of the chosen term; stays null until a term is tapped, and the pay button refuses to
	 * order while it is null or empty.
	 */
	private String strMoney;


	/**
	 * Set only by the PayManager callback in init; when true the rule click skips making the popup
	 * visible again.
	 */
	private boolean isShowBottonPop=false;
	

    /**
     * The "what" code the pay thread uses to post the SDK's result string back to the handler.
     */
    private static final int SDK_PAY_FLAG = 999;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_combo_info);

		appContext = (AppContext) getApplication();
		// initLoginInfo runs before getLoginInfo so the user read here reflects the stored login.
		appContext.initLoginInfo();
		user = appContext.getLoginInfo();
		// RGB_565 uses two bytes per pixel instead of four; the loading drawable stands in both
		// while loading and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.loading)
				.showImageOnFail(R.drawable.loading)
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();


		Intent intent = this.getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras with a
		// "comboId" string.
		comboId = intent.getExtras().getString("comboId");

		// init must run first because it inflates contentView, which initView and getLearnDate
		// later read when the fetch result arrives.
		init();
		getComboDetailData(comboId);
	}

	@Override
	protected void onDestroy() {
		// 加载框随界面关闭，之后到达的结果不再碰已失效的窗口
		if (loading != null)
			loading.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从登录页返回时重新读取用户
		user = appContext.getLoginInfo();
	}
	/**
	 * Inflates the bottom bar and the rule popup content, attaches them to the
	 * BottomPopupWindowView and routes their buttons to this activity's onClick.
	 */
	private void init(){
		mainView=(LinearLayout) findViewById(R.id.main_view);
		//底部视图
		bottomView=LayoutInflater.from(this).inflate(R.layout.layout_bottom_view, null);
		bottomView.findViewById(R.id.btn_combo_phone).setOnClickListener(this);
		bottomView.findViewById(R.id.btn_combo_pay).setOnClickListener(this);

		bottomPopupWindowView=(BottomPopupWindowView) findViewById(R.id.bottom_popup);
		bottomPopupWindowView.setBaseView(bottomView);
		if (appContext.isLogin()) {
			// Only for a logged-in user: passes the user id and comboId to PayManager, whose show
			// callback reveals the bottom bar and the popup view.
			PayManager.getPayManager().isUserOrder(user.getUser_id(), comboId, new PayManager.MyInterface() {
				@Override
				public void show() {
					isShowBottonPop=true;
					bottomView.findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
					bottomPopupWindowView.setVisibility(View.VISIBLE);
				}
			});
		}


		//提示布局
		contentView=LayoutInflater.from(this).inflate(R.layout.layout_content_view, null);
		bottomPopupWindowView.setContextView(contentView);
		contentView.findViewById(R.id.ic_cancel).setOnClickListener(this);

		bottomPopupWindowView.setAnimatorListener(this);

	}
	/**
	 * Precondition: mList holds at least one model; the handler calls this only after checking its
	 * size.
	 */
	private void initView(){
		ll_top_back = (LinearLayout) findViewById(R.id.ll_top_back);
		ll_top_back.setOnClickListener(mListener);
		ll_top_sure = (LinearLayout) findViewById(R.id.ll_top_sure);

		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		tv_top_sure = (TextView) findViewById(R.id.tv_top_sure);
		tv_top_title.setText("套餐");
		tv_top_sure.setText("");

		
		tv_items_combo_name=(TextView) findViewById(R.id.tv_items_combo_name);
		tv_items_combo_period=(TextView) findViewById(R.id.tv_items_combo_period);
		tv_items_combo_teacher=(TextView) findViewById(R.id.tv_items_combo_teacher);
		tv_items_combo_price=(TextView) findViewById(R.id.tv_items_combo_price);
		iv_items_combo=(ImageView) findViewById(R.id.iv_items_combo);
		tv_combo_info=(TextView) findViewById(R.id.tv_combo_info);
		tv_combo_info.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Replaces the scrolling method set just above; LinkMovementMethod extends
		// ScrollingMovementMethod, so the text still scrolls and its links become clickable.
		tv_combo_info.setMovementMethod(LinkMovementMethod.getInstance());

		tv_items_combo_name.setText(mList.get(0).getSetName());
		tv_items_combo_teacher.setText(mList.get(0).getProfessionName());
		// Shows a range from two model prices, e.g. "100" and "180" give "￥100-180", until a term
		// tap overwrites it with one price.
		tv_items_combo_price.setText("￥"+mList.get(0).getSetPrice()+"-"+mList.get(0).getLiveSetPrice2());
		imageLoader.displayImage(mList.get(0).getSetPicture(), iv_items_combo, options);

		final String describe = mList.get(0).getLiveSetDescribe();
		new Thread() {
			public void run() {
				// imgGetter fetches the description's pictures, which the main thread may not do.
				final Spanned info = Html.fromHtml(describe, imgGetter, null);
				// Views may only be touched on the main thread, so the parsed text is posted back
				// before setText.
				runOnUiThread(new Runnable() {
					public void run() {
						tv_combo_info.setText(info);
					}
				});
			}
		}.start();
		findViewById(R.id.ll_rule).setOnClickListener(this);

		// The popup shows the same package picture as the header.
		imageLoader.displayImage(mList.get(0).getSetPicture(), (ImageView) contentView.findViewById(R.id.image_good), options);
		getLearnDate();
	}
	Html.ImageGetter imgGetter = new Html.ImageGetter() {

		@Override
		public Drawable getDrawable(String source) {
			Log.i("RG", "source---?>>>"+source);
			Drawable drawable = null;
			URL url;
			try {

				url = new URL(source);				
				Log.i("RG", "url---?>>>"+url);
				drawable = Drawable.createFromStream(url.openStream(), "");
			} 
			catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			// A drawable from a stream has no bounds, and without them it would draw at zero size
			// inside the text.
			drawable.setBounds(0, 0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
			Log.i("RG", "url---?>>>"+url);
			return drawable;
		}

	};

	/*********************************************
	 返回监听器
	 *********************************************/

	private View.OnClickListener mListener = new View.OnClickListener() {
		// Only the back button is handled; it closes the activity.
		public void onClick(View v) {

			Intent intent = new Intent();
			Bundle bundle = new Bundle();

			switch (v.getId()) {

				case R.id.ll_top_back:

					finish();
					break;

			}

		}
	};

	/**
	 * Fills the two term choices in the popup and makes each tap set strMoney, the price text and
	 * the selection highlight.
	 */
	private void getLearnDate(){
		final TextView p1=(TextView) contentView.findViewById(R.id.tv_p1);
		final TextView p2=(TextView) contentView.findViewById(R.id.tv_p2);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
		Calendar calendar = Calendar.getInstance();
		Date date=new Date(System.currentTimeMillis());
		Date begDate=date;

		String pv1 = "1年：" + sdf.format(begDate.getTime());
		calendar.setTime(date);
		// For a start day D the first label ends at D plus one year; the second add below works on
		// the already advanced calendar, so the second label ends at D plus two years.
		calendar.add(Calendar.YEAR, 1);
		date=calendar.getTime();
		pv1+="-"+sdf.format(date.getTime());
		p1.setText(pv1);
		p1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strMoney = mList.get(0).getLiveSetPrice();
				// strMoney is assigned before this check, but the price text and highlight change
				// only when a dot appears after the first character, e.g. "199.00" passes while
				// "199" does not.
				if (strMoney.indexOf(".") > 0) {
					tv_items_combo_price.setText(strMoney);
					p1.setBackgroundResource(R.drawable.tv_layout_shape);
					// Clears the other choice's background so only one term looks selected.
					p2.setBackgroundDrawable(new BitmapDrawable());
				}
			}
		});

		String pv2 = "2年：" + sdf.format(begDate.getTime());
		calendar.add(Calendar.YEAR, 1);
		date=calendar.getTime();
		pv2+="-"+sdf.format(date.getTime());
		p2.setText(pv2);
		p2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				strMoney = mList.get(0).getLiveSetPrice2();
				if (strMoney.indexOf(".") > 0) {
					tv_items_combo_price.setText(strMoney);
					p1.setBackgroundDrawable(new BitmapDrawable());
					p2.setBackgroundResource(R.drawable.tv_layout_shape);
				}
			}
		});
	}
	
	/************************************************************************************
	 * 点击监听事件
	 ************************************************************************************/
	@Override
	public void onClick(View view) {

		Intent intent=new Intent();
		Bundle bundle=new Bundle();
	
		// Handles the rule row, the phone and pay buttons in the bottom bar, and the popup's
		// cancel icon.
		switch(view.getId()){
			case R.id.ll_rule:
				// Makes the popup visible only if the PayManager callback has not already done so,
				// then always animates it open.
				if (!isShowBottonPop) {
					bottomPopupWindowView.setVisibility(View.VISIBLE);

				}
				bottomPopupWindowView.showPopouView();
				break;

			case R.id.btn_combo_phone:
				final MyDialog.Builder builder = new MyDialog.Builder(this);
				builder.setMessage("您确认拨打4001234567 热线电话吗");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// ACTION_CALL dials at once without the dialer screen and needs the
						// CALL_PHONE permission.
						Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:4001234567"));
						startActivity(intent);
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				break;
			case R.id.btn_combo_pay:
				// Checks run in order: a term must be chosen, then the user must be logged in, and
				// only then is an order requested with the chosen price.
				if (strMoney==null||strMoney.isEmpty()) {
					ToastUtil.showToast(getApplicationContext(),"请先选择规则");
					bottomPopupWindowView.showPopouView();
				}else if (!appContext.isLogin()) {
					intent.setClass(this, LoginActivity.class);
					// After login returns, onResume re-reads the user, so the next tap here sees
					// the new login.
					bundle.putInt("iType", 1);
					intent.putExtras(bundle);
					startActivity(intent);
				}else {
					String remark = "套餐 "+mList.get(0).getSetName();
					PayManager.getPayManager().getOrderInfo(this,user.getUser_id(),mList.get(0).getSetID(),strMoney,remark);
				}
				break;

				//隐藏
			case R.id.ic_cancel:
				bottomPopupWindowView.disMissPopupView();

				break;
		}
	}

	/**
	 * Creates the pay-way dialog once and reuses it; its pay callback disables the pay button and
	 * requests an order with the current strMoney.
	 */
	private void initDialog(final String setId, final String remark) {
		if (dialog ==null) {
			dialog = new PayWayDialog(this, R.style.recharge_pay_dialog, true, new PayWayDialog.MyPayInterface() {

				@Override
				public void pay() {
					bottomView.findViewById(R.id.btn_combo_pay).setEnabled(false);
					PayManager.getPayManager().getOrderInfo(ComboInfoActivity.this,user.getUser_id(),setId,strMoney,remark);
				}
			});

		}
		dialog.show();
		dialog.setRechargeNum(strMoney, 0.0);
	}

	/*****************************************************************************************
	 * bottompopupwindowview动画回调接口
	 *********************************************/

	@Override
	public void startValue(int value) {
		// During the popup animation the horizontal margins are 10 less than the vertical ones,
		// e.g. value 30 gives margins 20, 30, 20, 30.
		setMargins(mainView, value - 10, value, value - 10, value);
	}

	@Override
	public void endValue(int value) {
		setMargins(mainView, value, value, value, value);
	}

	/**
	 * Does nothing when the view's layout params carry no margins; otherwise requestLayout makes
	 * the new margins take effect.
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}
	/*********************************************
	 其他线程
	 *********************************************/
	private void getComboDetailData(final String comboId) {

		loading = new LoadingDialog(this);
		loading.setLoadText("正在加载");
		loading.show();

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Combo combo = ApiUserCenter.getComboInfo(appContext, comboId);

					if (combo.getCode() == 10000) {
						msg.what = 1;
						msg.obj = combo;

					} else {
						msg.what = 0;
						msg.obj = combo;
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
	 * Posts what 2 with the Order on success, or -2 with the exception on failure.
	 */
	private void getOrderInfo(final String uid, final String pid,final String score,final String remark){
		new Thread(){
			public void run(){
				Message msg = new Message();
				try{
					Order order=ApiUserCenter.GetOrderDetail(uid, pid, score, remark);
					msg.what=2;
					msg.obj=order;
				}catch (AppException e){
					e.printStackTrace();
					msg.what=-2;
					msg.obj=e;

				}
				handler.sendMessage(msg);
			}
		}.start();

	}
	/**
	 * Posts what 3 for a config with code 10000, 22 for any other code, or -1 with the
	 * AppException.
	 */
	private void getAlipayConfig() {

		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AlipayMessage base = ApiUserCenter.GetAlipayMessage(appContext);

					if (base.getCode() == 10000) {
						msg.what = 3;
						msg.obj = base;

					} else {
						msg.what = 22;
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
	 * 主线程队列
	 */

	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the loading dialog, including ones from steps that never
			// showed it.
			if(loading!=null){
				loading.dismiss();
			}
			if (msg.what == 1) {
				Combo  combo = (Combo) msg.obj;
				mList=combo.data.course;
				if (mList.size()>0)
					initView();
				else
					ToastUtil.showToast(getApplicationContext(), "暂无数据");
			} else if (msg.what == 0) {
				ToastUtil.showToast(getApplicationContext(), ((Combo) msg.obj).getMsg());
			} else if (msg.what == -1) {
				((AppException) msg.obj).makeToast(getApplicationContext());
			}

			// A separate chain from the fetch results above, so each message is tested against
			// every chain but matches by its "what" value.
			if (msg.what == 2 && msg.obj != null) {
				Order order = (Order) msg.obj;
				if (order.getCode() == 10000) {
					payOrderNo=order.data.getOrderno();
					ToastUtil.showToast(ComboInfoActivity.this,"正在处理数据，请稍等！");
					getAlipayConfig();
				}
			} else {
				if (msg.what == -2 && msg.obj != null) {
					Order order = (Order) msg.obj;
					if (order.getCode() >= 10001) {
						if (order.getCode() == 300) {
							ToastUtil.showToast(ComboInfoActivity.this, order.getMsg());
						} else {
							ToastUtil.showToast(ComboInfoActivity.this, "提交订单失败，请重试！");
						}
					}
					btn_combo_pay.setEnabled(true);
				}
			}
			if (msg.what==3&&msg.obj != null){
				AlipayMessage base = (AlipayMessage) msg.obj;
				if (base.code == 10000) {
					// Stored for getNewOrderInfo and sign, which both read it.
					payData = base.data;
					try {
						// Pauses the main thread for 1500 ms before the toast and signing.
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					ToastUtil.showToastLong(ComboInfoActivity.this, "正在转向支付宝,请保持你的网络稳定畅通...");
					String orderInfo = getNewOrderInfo();
					String sign = sign(orderInfo);
					try {
						sign = URLEncoder.encode(sign, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Produces orderInfo&sign="<URL-encoded signature>"&sign_type="RSA"; if
					// encoding throws, the unencoded signature is used.
					final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
							+ getSignType();

					Runnable payRunnable = new Runnable() {

						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(ComboInfoActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo);

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							handler.sendMessage(msg);
						}
					};

					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();

				} else {
					ToastUtil.showToastLong(ComboInfoActivity.this,
							"服务繁忙，无法完成支付，请稍后重试");
				}
			}

		}

	};

	/**************************************
	 * 支付宝支付业务
	 **************************************/
	protected AlipayMessage.PayData payData;


	/**
	 * Builds key="value" pairs joined by "&" from payData, payOrderNo and strMoney; payData must
	 * already be set by the config step.
	 */
	private String getNewOrderInfo() {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(payData.PartnerID);
		sb.append("\"&out_trade_no=\"");
		sb.append(payOrderNo);
		sb.append("\"&subject=\"");
		sb.append("购买套餐");
		sb.append("\"&body=\"");
		sb.append("示例教育");
		sb.append("\"&total_fee=\"");
		sb.append(strMoney);
		sb.append("\"&notify_url=\"");
		// The one-argument URLEncoder.encode uses the platform's default charset.
		sb.append(URLEncoder.encode(payData.Addrres));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(payData.Seller);
		// it_b_pay sets the payment timeout to one minute.
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return new String(sb);
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {

		// Signs with the partner private key delivered in the payment config.
		return SignUtils.sign(content, payData.PartnerPrivKey);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	public String getSignType() {
		return "sign_type=\"RSA\"";
	}

}
