/*
 * Runs the purchase flow for a course or package against the user-center API and the Alipay SDK.
 * getOrderInfo creates an order on a worker thread. On server code 10000 its handler calls
 * getAlipayConfig, which fetches the merchant settings on another worker. That handler builds the
 * order string with getNewOrderInfo and hands it to pay, which signs it, runs PayTask on a third
 * worker and then opens the success or failure page. Every request follows one pattern: a Handler
 * made on the calling thread, then a worker that maps code 10000 to what 1, any other code to 0
 * and an AppException to -1, then one message back.
 */
package com.brivivia.edutrain.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.AppException;
import com.brivivia.edutrain.alipay.SignUtils;
import com.brivivia.edutrain.entity.AlipayMessage;
import com.brivivia.edutrain.entity.BaseData;
import com.brivivia.edutrain.entity.Order;
import com.brivivia.edutrain.ui.PayFaillActivity;
import com.brivivia.edutrain.ui.PaySuccessActivity;
import com.brivivia.edutrain.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 订单与支付：是否已购买、下单、支付宝支付、删除订单。
 * 每个方法都在主线程调用，请求在工作线程进行，结果交回主线程。
 */
public class PayManager {

	/**
	 * Created on first use; the class keeps no other state, so callers share nothing through it.
	 */
	private static PayManager payManager;

	/**
	 * 用户没有已付款的订单时回调，在主线程执行
	 */
	public interface MyInterface {
		void show();
	}

	public static PayManager getPayManager() {
		if (payManager == null) {
			payManager = new PayManager();
		}
		return payManager;
	}

	/**
	 * 查询用户是否已购买该课程或套餐，未购买时调用show()
	 */
	public void isUserOrder(final String uid, final String productId, final MyInterface myInterface) {
		// Only what 0 (a server code other than 10000) calls show(); an already-paid order (1) and
		// a failed request (-1) both do nothing.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 0) {
					myInterface.show();
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseData base = ApiUserCenter.isUserOrder(uid, productId);
					// 10000：已有付款的订单
					msg.what = base.getCode() == 10000 ? 1 : 0;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 提交订单，成功后进入支付
	 */
	public void getOrderInfo(final Context context, final String uid, final String productId,
			final String money, final String remark) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					Order order = (Order) msg.obj;
					ToastUtil.showToast(context, "正在处理数据，请稍等！");
					// The server's order number goes on with the caller's money and remark;
					// context must be an Activity, since pay casts it.
					getAlipayConfig(context, order.data.getOrderno(), money, remark);
				} else if (msg.what == 0) {
					ToastUtil.showToast(context, ((Order) msg.obj).getMsg());
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(context);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Order order = ApiUserCenter.GetOrderDetail(uid, productId, money, remark);
					msg.what = order.getCode() == 10000 ? 1 : 0;
					msg.obj = order;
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
	 * 获取支付宝配置，然后支付订单
	 */
	public void getAlipayConfig(final Context context, final String orderNo, final String price,
			final String remark) {
		final AppContext appContext = (AppContext) context.getApplicationContext();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					AlipayMessage base = (AlipayMessage) msg.obj;
					ToastUtil.showToastLong(context, "正在转向支付宝,请保持你的网络稳定畅通...");
					// The signing key comes from the server response, not from the app.
					pay((Activity) context, getNewOrderInfo(base.data, orderNo, price, remark),
							base.data.PartnerPrivKey);
				} else if (msg.what == 0) {
					ToastUtil.showToastLong(context, "服务繁忙，无法完成支付，请稍后重试");
				} else if (msg.what == -1) {
					((AppException) msg.obj).makeToast(context);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AlipayMessage base = ApiUserCenter.GetAlipayMessage(appContext);
					msg.what = base.getCode() == 10000 ? 1 : 0;
					msg.obj = base;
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
	 * 签名后调用支付宝支付，resultStatus为9000进入支付成功页，否则进入支付失败页
	 */
	private void pay(final Activity activity, String orderInfo, String privateKey) {
		// The signature covers the exact orderInfo string, so nothing may change that string after
		// this point; only the signature is URL-encoded.
		String sign = SignUtils.sign(orderInfo, privateKey);
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// sign and sign_type follow the same key="value" form as the rest of the string.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";

		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				Intent intent = new Intent();
				// A null result also opens the failure page.
				if (result != null && result.contains("resultStatus={9000}")) {
					intent.setClass(activity, PaySuccessActivity.class);
				} else {
					intent.setClass(activity, PayFaillActivity.class);
				}
				activity.startActivity(intent);
			}
		};
		// 必须异步调用
		new Thread() {
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(activity);
				// 调用支付接口，获取支付结果
				Message msg = new Message();
				msg.obj = alipay.pay(payInfo);
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 删除订单，提示服务器返回的信息
	 */
	public void deleteOrderInfo(final Context context, final String orderNo) {
		final AppContext appContext = (AppContext) context.getApplicationContext();
		// The user id comes from the stored login info and is read before the worker starts.
		final String uid = appContext.getLoginInfo().getUser_id();
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Unlike the other requests, code 0 and code 1 both just show the server's
				// message.
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(context);
				} else {
					ToastUtil.showToast(context, ((BaseData) msg.obj).getMsg());
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					BaseData base = ApiUserCenter.deleteOrder(uid, orderNo);
					msg.what = base.getCode() == 10000 ? 1 : 0;
					msg.obj = base;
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
	 * Builds the unsigned order string as key="value" pairs joined by &. remark fills both subject
	 * and body, and price becomes total_fee. For example, orderNo "A1", price "9.90" and remark
	 * "R" give partner="…"&out_trade_no="A1"&subject="R"&body="R"&total_fee="9.90"&….
	 */
	private String getNewOrderInfo(AlipayMessage.PayData payData, String orderNo, String price, String remark) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(payData.PartnerID);
		sb.append("\"&out_trade_no=\"");
		sb.append(orderNo);
		sb.append("\"&subject=\"");
		sb.append(remark);
		sb.append("\"&body=\"");
		sb.append(remark);
		sb.append("\"&total_fee=\"");
		sb.append(price);
		sb.append("\"&notify_url=\"");
		// Only notify_url is URL-encoded; the other values go in as given.
		sb.append(URLEncoder.encode(payData.Addrres));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(payData.Seller);
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");
		return sb.toString();
	}
}
