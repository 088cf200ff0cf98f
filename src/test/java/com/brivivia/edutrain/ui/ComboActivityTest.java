/*
 * Follows one combo from the combo tab of the main tab screen down to its courses, against a local
 * test server started and stopped around each test. The grid's second item opens the combo detail,
 * which is first used logged out. That part covers the rule picker and its prices, the pay button
 * asking first for a rule and then for login, and the hotline call dialog. After logging in, the
 * same screen and a freshly built one each place an order and land on PayFaillActivity. The unpaid
 * order's row in the order list then opens the combo's course list, whose rows open a course
 * detail.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.entity.OrderInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Combos, a combo's detail and a combo's courses. */
@RunWith(RobolectricTestRunner.class)
public class ComboActivityTest {

	private server.Server server;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void comboTabDetailTermsBuyUnpaidAndTheOrderOpensTheCombosCourses() throws Exception {
		TabActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.TabInspirational).performClick();
		// The tab click starts the combo screen inside the tab host, and that screen is then
		// fetched by its tab tag.
		Activity combos = main.getLocalActivityManager().getActivity("inspirational");
		GridView grid = combos.findViewById(R.id.gv_combo);
		TestUtil.waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("网店创业套餐", ((Index.IndexModel.RSet) grid.getAdapter().getItem(1)).getSetName());
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		// The combo screen runs inside the tab host, so the detail it starts is recorded on the
		// main activity and not on the combo screen.
		Intent toInfo = shadowOf((Activity) main).getNextStartedActivity();
		// Item 1 is the second combo, and its id travels as a string extra.
		assertEquals("902", toInfo.getStringExtra("comboId"));

		// logged out
		ActivityController<ComboInfoActivity> guest = Robolectric.buildActivity(ComboInfoActivity.class, toInfo).setup();
		ComboInfoActivity info = guest.get();
		TextView price = info.findViewById(R.id.tv_items_combo_price);
		// The detail loads asynchronously; a non-empty price text marks its arrival.
		TestUtil.waitFor(() -> price.length() > 0);
		assertEquals("网店创业套餐", text(info, R.id.tv_items_combo_name));
		assertEquals("电商运营", text(info, R.id.tv_items_combo_teacher));
		// Before any rule is picked, the price shows the whole range.
		assertEquals("￥299.00-499.00", price.getText().toString());
		TestUtil.waitFor(() -> text(info, R.id.tv_combo_info).contains("开店、拍照、客服、推广一站学会。"));
		assertEquals(View.GONE, info.findViewById(R.id.bottom_popup).getVisibility());
		info.findViewById(R.id.ll_rule).performClick();
		assertTrue(info.findViewById(R.id.tv_p1).isShown());
		info.findViewById(R.id.ic_cancel).performClick();
		// Closing the picker does not take effect at once, so a second of queued main-looper work
		// runs before the picker is checked hidden.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		assertFalse(info.findViewById(R.id.tv_p1).isShown());
		info.findViewById(R.id.btn_combo_pay).performClick();
		// Paying with no rule chosen toasts and reopens the picker, which the next line checks.
		assertEquals("请先选择规则", ShadowToast.getTextOfLatestToast());
		assertTrue(info.findViewById(R.id.tv_p1).isShown());
		info.findViewById(R.id.tv_p2).performClick();
		// Each rule replaces the price with its own amount, without the currency sign; the last
		// pick, 299.00, is the one in force.
		assertEquals("499.00", price.getText().toString());
		info.findViewById(R.id.tv_p1).performClick();
		assertEquals("299.00", price.getText().toString());
		info.findViewById(R.id.btn_combo_pay).performClick();
		// Still logged out, paying with a rule chosen sends the guest to login instead of placing
		// an order.
		Intent login = shadowOf(info).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		info.findViewById(R.id.btn_combo_phone).performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog confirms the call before dialing; only its positive button starts the call
		// intent.
		assertEquals("您确认拨打4001234567 热线电话吗", shadowOf(call).getMessage().toString());
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:4001234567", dial.getDataString());

		// the guest logs in and comes back: the order is the new user's
		TestUtil.login("13800000000", "123456");
		// Pausing and then resuming is how the screen comes back from login, keeping the rule
		// already picked.
		guest.pause().resume();
		info.findViewById(R.id.btn_combo_pay).performClick();
		// Placing the order is asynchronous; peek waits without consuming the started intent,
		// which the next line then takes.
		TestUtil.waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
		assertEquals(PayFaillActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());

		// logged in: the bar shows at once, the order goes to the server, the payment answers unpaid
		ComboInfoActivity buy = Robolectric.buildActivity(ComboInfoActivity.class, toInfo).setup().get();
		// Logged in, the bar shows without any rule pick; the name check waits for the detail
		// itself.
		TestUtil.waitFor(() -> buy.findViewById(R.id.bottom_popup).getVisibility() == View.VISIBLE
				&& ((TextView) buy.findViewById(R.id.tv_items_combo_name)).length() > 0);
		buy.findViewById(R.id.ll_rule).performClick();
		// Picks the second rule, so this order is the 499.00 one.
		buy.findViewById(R.id.tv_p2).performClick();
		buy.findViewById(R.id.btn_combo_pay).performClick();
		TestUtil.waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null);
		assertEquals(PayFaillActivity.class.getName(), shadowOf(buy).getNextStartedActivity().getComponent().getClassName());

		// the unpaid order's row opens the combo's courses
		MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
		ListView lv = orders.findViewById(R.id.gv_order);
		TestUtil.waitFor(() -> lv.getAdapter() != null && lv.getChildCount() > 0);
		// The price check shows that row 0 is the order just placed at 499.00 and not the earlier
		// 299.00 one.
		OrderInfo.Orders.OrderModel order = (OrderInfo.Orders.OrderModel) lv.getAdapter().getItem(0);
		assertEquals("499.00", order.getOrderPrice());
		// The payment answered unpaid, and the order's status reads 1.
		assertEquals("1", order.getStatus());
		// The tap goes to the row's inner layout, not through the list's item click, because that
		// layout's own listener opens the course list.
		lv.getChildAt(0).findViewById(R.id.rl_orderinfo).performClick();
		ComboCourseListActivity courses = Robolectric.buildActivity(ComboCourseListActivity.class,
				shadowOf(orders).getNextStartedActivity()).setup().get();
		ListView cv = courses.findViewById(R.id.lv_course);
		TestUtil.waitFor(() -> cv.getAdapter() != null);
		assertEquals("网店创业套餐", text(courses, R.id.tv_top_title));
		// The combo has five courses; row 1's course id goes out as a string CourseID extra.
		assertEquals(5, cv.getAdapter().getCount());
		assertEquals("商品拍照", ((Index.IndexModel.RCourse) cv.getAdapter().getItem(1)).getName());
		cv.performItemClick(cv.getChildAt(1), 1, 1);
		Intent detail = shadowOf(courses).getNextStartedActivity();
		assertEquals(CourseInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("34", detail.getStringExtra("CourseID"));
	}

	/**
	 * Reads a TextView's text by id; the id must name a TextView in that activity's layout.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
