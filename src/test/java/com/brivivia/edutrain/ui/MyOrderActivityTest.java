/*
 * Tests MyOrderActivity's tabs and row actions, and the links back to the order list from
 * PayFaillActivity and PaySuccessActivity, against a test server. Orders are created through
 * ApiUserCenter and marked paid with server.pay, and rows are read after a forced layout. As the
 * assertions show, the default tab lists all orders, the right tab lists paid orders and the
 * middle tab lists unpaid ones, newest first. The payment answer comes from PayTask's static field
 * result, which one test swaps by reflection and restores in finally so that other code still sees
 * the previous answer.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.core.PayManager;
import com.brivivia.edutrain.entity.User;

import java.lang.reflect.Field;

/** Orders and the payment result screens. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	private server.Server server;
	private User.Users user;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
		user = TestUtil.login("13800000000", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private String order(String productId, String money) throws Exception {
		// Creates an order on the server and returns the order number from the response data.
		return ApiUserCenter.GetOrderDetail(user.getUser_id(), productId, money, "订单").data.getOrderno();
	}

	/** Waits for the order list to show count rows and returns row i's view. */
	private static View row(Activity a, int count, int i) throws Exception {
		// Waits for the exact count, then forces a layout so row views exist; a row i outside the
		// laid-out area would be null.
		ListView list = (ListView) a.findViewById(R.id.gv_order);
		TestUtil.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		list.measure(0, 0);
		list.layout(0, 0, 1000, 3000);
		return list.getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a, Class<?> screen) {
		// getNextStartedActivity pops the Intent, so each started screen can be checked only once.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void tabsOpenDeleteAndPay() throws Exception {
		String course = order("2", "99.00");
		String combo = order("901", "1999.00");
		String paid = order("4", "199.00");
		server.pay(paid);

		MyOrderActivity a = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		// The paid order was created last yet heads the list, so rows run newest first.
		assertEquals(paid, text(row(a, 3, 0), R.id.tv_items_orderno));
		assertEquals("已付款", text(row(a, 3, 0), R.id.tv_items_orderstatus));
		// A paid order's row hides its pay button.
		assertEquals(View.GONE, row(a, 3, 0).findViewById(R.id.ll_btn_pay).getVisibility());
		// The right tab keeps only the paid order.
		a.findViewById(R.id.ll_order_right).performClick();
		assertEquals(paid, text(row(a, 1, 0), R.id.tv_items_orderno));
		// The middle tab keeps the two unpaid orders, with the combo order (the newer one) first.
		a.findViewById(R.id.ll_order_middle).performClick();
		assertEquals(combo, text(row(a, 2, 0), R.id.tv_items_orderno));
		assertEquals("套餐", text(row(a, 2, 0), R.id.tv_items_ordertype));
		assertEquals("未付款", text(row(a, 2, 1), R.id.tv_items_orderstatus));

		row(a, 2, 0).findViewById(R.id.rl_orderinfo).performClick();
		// A combo row opens the combo list with ComboId, while the course row below opens the
		// course detail with CourseID.
		assertEquals("901", next(a, ComboCourseListActivity.class).getStringExtra("ComboId"));
		row(a, 2, 1).findViewById(R.id.rl_orderinfo).performClick();
		assertEquals("2", next(a, CourseInfoActivity.class).getStringExtra("CourseID"));

		// delete the combo order after the dialog: gone from the list and the server
		row(a, 2, 0).findViewById(R.id.btn_order_delete).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The toast is polled because deletion completes after the click returns.
		TestUtil.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(course, text(row(a, 1, 0), R.id.tv_items_orderno));
		// The server's own order list is queried directly, so the deletion is confirmed beyond the
		// screen.
		assertEquals(course, ApiUserCenter.GetMyOrderInfo(null, user.getUser_id(), "1", 1, 20).data.ordes.get(0).getOrderno());
		assertEquals(1, ApiUserCenter.GetMyOrderInfo(null, user.getUser_id(), "1", 1, 20).data.ordes.size());

		// paying goes through the payment stand-in, which answers unpaid
		row(a, 1, 0).findViewById(R.id.btn_order_pay).performClick();
		// The pay call finishes after the click, so the test waits until some activity has been
		// started.
		TestUtil.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		// With the default unpaid answer the flow lands on the failure screen.
		next(a, PayFaillActivity.class);

		// another tab with the server gone: the list view is told its rows were dropped
		server.stop();
		a.findViewById(R.id.ll_order_left).performClick();
		TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// The failed load leaves the list with 0 rows.
		assertEquals(0, ((ListView) a.findViewById(R.id.gv_order)).getCount());
	}

	@Test
	public void resultScreensOpenTheirOrderTab() throws Exception {
		String unpaid = order("2", "99.00");
		String paid = order("4", "199.00");
		// Built without an Intent; its button opens MyOrderActivity.
		Activity fail = Robolectric.buildActivity(PayFaillActivity.class).setup().get();
		fail.findViewById(R.id.btn_pay_order).performClick();
		Activity unpaidTab = Robolectric.buildActivity(MyOrderActivity.class, next(fail, MyOrderActivity.class)).setup().get();
		// Both orders are still unpaid here, and the older one, unpaid, is row 1.
		assertEquals(unpaid, text(row(unpaidTab, 2, 1), R.id.tv_items_orderno));
		// The middle tab label's text colour is expected to be #0068cf.
		assertEquals(Color.parseColor("#0068cf"), ((TextView) unpaidTab.findViewById(R.id.tv_order_middle)).getCurrentTextColor());

		// paid: the stand-in set to paid by the test, the server told by the payment notice
		Field result = PayTask.class.getDeclaredField("result");
		result.setAccessible(true);
		Object unpaidAnswer = result.get(null);
		// This answer string leads the flow to PaySuccessActivity, as the check after the block
		// shows.
		result.set(null, "resultStatus={9000};memo={};result={}");
		try {
			// The order is marked paid on the server first, so the later list shows it under the
			// paid tab.
			server.pay(paid);
			PayManager.getPayManager().getAlipayConfig(unpaidTab, paid, "199.00", "课程");
			TestUtil.waitFor(() -> shadowOf(unpaidTab).peekNextStartedActivity() != null);
		} finally {
			// The earlier answer is restored even if the wait above fails.
			result.set(null, unpaidAnswer);
		}
		Activity success = Robolectric.buildActivity(PaySuccessActivity.class,
				next(unpaidTab, PaySuccessActivity.class)).setup().get();
		success.findViewById(R.id.btn_pay_order).performClick();
		Activity orders = Robolectric.buildActivity(MyOrderActivity.class, next(success, MyOrderActivity.class)).setup().get();
		assertEquals(paid, text(row(orders, 1, 0), R.id.tv_items_orderno));
		// The paid tab's label now carries the same #0068cf colour.
		assertEquals(Color.parseColor("#0068cf"), ((TextView) orders.findViewById(R.id.tv_order_right)).getCurrentTextColor());
	}
}
