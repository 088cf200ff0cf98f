/*
 * Checks the login and register screens against the test server. Each check sets field text
 * directly, clicks a button and reads the toast that click produced. The login test covers the
 * order of the field checks and a network failure that keeps an earlier login. It also covers a
 * wrong password that clears that login, spaces around the password, and the MainActivity tab
 * chosen by iType. The register test steps through every validation message in order, then the
 * send-code countdown, then a registration whose password then logs in.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.core.ApiUserCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterTest {

	private server.Server server;
	/**
	 * Cast to AppContext to read and change the saved login.
	 */
	private AppContext app;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Clicks and waits for a new toast whose text is returned. */
	private static String toastAfterClick(Activity a, int id) throws Exception {
		// Without the reset, a toast left over from an earlier click would end the wait at once
		// and be returned.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		TestUtil.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void loginChecksFieldsRefusesAWrongPasswordAndOpensTheTabOfIType() throws Exception {
		// A successful login comes first, so the later failures can be seen to keep or clear it.
		TestUtil.login("13800000000", "123456");
		Intent start = new Intent(app, LoginActivity.class).putExtra("iType", 1);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();

		assertEquals("请输入账号!", toastAfterClick(login, R.id.login_btn_login));
		type(login, R.id.et_login_mobile, "13800000000");
		assertEquals("请输入登录密码！", toastAfterClick(login, R.id.login_btn_login));
		type(login, R.id.et_login_password, "654321");
		server.stop(); // unreachable: the saved login stays
		assertEquals("网络连接失败，请检查网络设置", toastAfterClick(login, R.id.login_btn_login));
		// A network failure leaves the earlier login saved.
		assertTrue(app.isLogin());
		server = TestUtil.startServer();
		assertEquals("用户名或密码错误", toastAfterClick(login, R.id.login_btn_login));
		// A refused password clears the saved login, leaving an empty user id.
		assertFalse(app.isLogin());
		assertEquals("", app.getLoginInfo().getUser_id());

		// Spaces around the right password still log in.
		type(login, R.id.et_login_password, " 123456 ");
		assertEquals("登录成功", toastAfterClick(login, R.id.login_btn_login));
		assertTrue(app.isLogin());
		assertEquals("1", app.getLoginInfo().getUser_id());
		assertEquals("体验用户", app.getLoginInfo().getName());
		assertEquals("100", app.getLoginInfo().getPoints());
		// The started intent is replayed by hand into a new MainActivity, and its iType of 1
		// selects the my tab.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		TabHost tabs = main.getTabHost();
		assertEquals("my", tabs.getCurrentTabTag());
		// The my tab fills in the name after it loads, hence the wait.
		TestUtil.waitFor(() -> "体验用户".equals(((TextView) main.getLocalActivityManager().getActivity("my").findViewById(R.id.tv_my_name)).getText().toString()));

		login.findViewById(R.id.ll_top_back).performClick();
		assertTrue(login.isFinishing());
	}

	@Test
	public void registerChecksFieldsInOrderSendsTheCodeAndOpensLogin() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		View certRow = reg.findViewById(R.id.ll_register_disability_certificate);
		// Choosing handicapped shows the certificate row, and the certificate then becomes a
		// required field in the checks below.
		reg.findViewById(R.id.rb_register_handicapped).performClick();
		assertEquals(View.VISIBLE, certRow.getVisibility());

		// each step fills one field and expects the next check's toast
		Object[][] steps = { { 0, null, "请输入用户名！" }, { R.id.et_register_name, "新用户", "请输入残疾证！" },
				{ R.id.et_register_disability_certificate, "C123", "请输入登录密码！" },
				{ R.id.et_register_password, "12345", "请设置6到16个字符的密码！" },
				{ R.id.et_register_password, "abcdef", "请输入确认密码！" },
				{ R.id.et_register_confirm_password, "abcdeg", "确认密码不正确！" },
				{ R.id.et_register_confirm_password, "abcdef", "请输入手机号码！" },
				{ R.id.et_register_mobile, "1390000000", "请输入正确的手机号码！" },
				{ R.id.et_register_mobile, "13800000000", "请输入短信验证码！" },
				{ R.id.et_register_code, "000000", "该手机号已注册" } };
		// The first step has no text, so only the click is made and its id of 0 is never used.
		for (Object[] step : steps) {
			if (step[1] != null) {
				type(reg, (Integer) step[0], (String) step[1]);
			}
			assertEquals(step[2], toastAfterClick(reg, R.id.rl_register_register));
		}

		TextView send = (TextView) reg.findViewById(R.id.btn_register_sendcode);
		// A number starting with 2 is refused before any code is sent, and the button stays
		// enabled.
		type(reg, R.id.et_register_mobile, "2390000001");
		assertEquals("请输入正确的手机号码！", toastAfterClick(reg, R.id.btn_register_sendcode));
		assertTrue(send.isEnabled());
		type(reg, R.id.et_register_mobile, "13900000001");
		// A valid number sends the code, disables the button and starts a 60 second countdown.
		assertEquals("验证码发送成功", toastAfterClick(reg, R.id.btn_register_sendcode));
		assertFalse(send.isEnabled());
		assertEquals("60秒", send.getText().toString());
		// Ten seconds of main-looper time bring the label to 50; 51 more pass the 60 second mark,
		// so the label resets and the button is enabled again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("50秒", send.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(51));
		assertEquals("获取验证码", send.getText().toString());
		assertTrue(send.isEnabled());

		type(reg, R.id.et_register_code, "abc");
		assertEquals("验证码错误", toastAfterClick(reg, R.id.rl_register_register));
		// The correct code is read from the test server's record for that number.
		type(reg, R.id.et_register_code, server.smsCode("13900000001"));
		assertEquals("注册成功", toastAfterClick(reg, R.id.rl_register_register));
		assertEquals(LoginActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reg.isFinishing());
		// The new account's password, abcdef, must now log in with code 10000.
		assertEquals(10000, ApiUserCenter.login("13900000001", "abcdef", "").getCode());
	}
}
