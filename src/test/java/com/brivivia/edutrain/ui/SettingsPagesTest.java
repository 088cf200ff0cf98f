/*
 * Drives the settings-side screens (feedback, settings, about, logout and the in-app web page)
 * under Robolectric against a local HTTP server that setUp starts and tearDown stops. Each screen
 * is built with Robolectric.buildActivity(...).setup(), driven by clicks on view ids, and checked
 * through toasts, started intents, view state and what the server kept. Steps whose outcome
 * depends on a network reply go through TestUtil.waitFor with a condition before anything is
 * asserted.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.togglebutton.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

	/**
	 * Created anew in setUp for each test; accessors such as feedback() let a test read what the
	 * app sent to it.
	 */
	private server.Server server;
	private AppContext app;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
		// The application object is the app's AppContext, whose login state the logout test reads
		// back after the click.
		app = (AppContext) RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		// JUnit runs this after every test, failed ones included, so no server outlives the test
		// that started it.
		server.stop();
	}

	/**
	 * Reads a view's current text as a String; the cast throws ClassCastException if the id is not
	 * a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void feedbackRefusesEmptyTextAndTheServerKeepsASentOne() throws Exception {
		// Feedback needs a logged-in user: the server's feedback route refuses a uid that matches
		// no user.
		TestUtil.login("13800000000", "123456");
		FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((TextView) screen.findViewById(R.id.et_feedback_content)).setText("   ");
		// Only spaces: the app answers with its own toast and sends nothing, so the server's list
		// stays empty (the server's own refusal text would differ).
		screen.findViewById(R.id.rl_feedback_submit).performClick();
		assertEquals("反馈信息不能为空！", ShadowToast.getTextOfLatestToast());
		assertTrue(server.feedback().isEmpty());

		((TextView) screen.findViewById(R.id.et_feedback_content)).setText("希望增加更多课程");
		screen.findViewById(R.id.rl_feedback_submit).performClick();
		// Sending runs off the main thread and the screen finishes after the reply, so waiting for
		// isFinishing orders the checks below after the server has answered.
		TestUtil.waitFor(screen::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// Entry 0 is this feedback, because the blank attempt never reached the server; uid 1 and
		// the name come from the logged-in account.
		Map<String, Object> kept = server.feedback().get(0);
		assertEquals("1", kept.get("uid"));
		assertEquals("体验用户", kept.get("name"));
		assertEquals("希望增加更多课程", kept.get("content"));
	}

	@Test
	public void settingsMeasureAndClearTheCacheOpenAboutCheckTheVersionAndToggle() throws Exception {
		Context c = app;
		// Four places are seeded: internal files, internal cache, external cache, and the
		// EduTrain/image folder on external storage.
		File[] dirs = { c.getFilesDir(), c.getCacheDir(), c.getExternalCacheDir(),
				new File(Environment.getExternalStorageDirectory(), "EduTrain/image") };
		for (File dir : dirs) {
			// Each file sits in a subfolder, so both measuring and clearing must walk nested
			// directories.
			new File(dir, "sub").mkdirs();
			FileOutputStream out = new FileOutputStream(new File(dir, "sub/a.bin"));
			out.write(new byte[1536]);
			out.close();
		}
		MySetActivity screen = Robolectric.buildActivity(MySetActivity.class).setup().get();
		// 4 files of 1536 bytes make 6144 bytes, and 6144 / 1024 = 6, shown as 6.00KB.
		assertEquals("6.00KB", text(screen, R.id.tv_myset_cache));
		// Without a login the exit row is hidden.
		assertEquals(View.GONE, screen.findViewById(R.id.rl_myset_exit).getVisibility());
		screen.findViewById(R.id.rl_myset_cache).performClick();
		// After clearing, the label reads 0KB, and the loop below checks that every directory is
		// left with no entries, its subfolder included.
		assertEquals("0KB", text(screen, R.id.tv_myset_cache));
		for (File dir : dirs) {
			assertEquals(dir.getPath(), 0, dir.listFiles().length);
		}

		screen.findViewById(R.id.rl_myset_aboutus).performClick();
		// Under Robolectric the click only records the intent; building AboutUsActivity from that
		// intent is what opens the page.
		Intent about = shadowOf(screen).getNextStartedActivity();
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		assertEquals("当前版本V1.09", text(aboutUs, R.id.tv_aboutus_version));

		screen.findViewById(R.id.rl_myset_update).performClick();
		// The version check is a network round trip; with the server's version left unchanged, the
		// answer is the already-latest toast.
		TestUtil.waitFor(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.tb_myset_3g_download);
		List<Boolean> heard = new ArrayList<Boolean>();
		// Records each state the toggle reports, in order.
		toggle.setOnToggleChanged(heard::add);
		toggle.performClick();
		toggle.performClick();
		// Two clicks from the off state report true, then false.
		assertEquals("[true, false]", heard.toString());
	}

	@Test
	public void logoutIsOfferedWhenLoggedInAndClearsTheLogin() throws Exception {
		TestUtil.login("13800000000", "123456");
		MySetActivity screen = Robolectric.buildActivity(MySetActivity.class).setup().get();
		View exit = screen.findViewById(R.id.rl_myset_exit);
		// Once logged in, the exit row is shown.
		assertEquals(View.VISIBLE, exit.getVisibility());
		exit.performClick();
		assertFalse(app.isLogin());
		// Logging out leaves a login info whose user id is empty, not a null object.
		assertEquals("", app.getLoginInfo().getUser_id());
		assertEquals("已退出登录", ShadowToast.getTextOfLatestToast());
		Intent main = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The app goes back to MainActivity with extra type 1; the 0 passed here is only the
		// fallback for a missing extra.
		assertEquals(1, main.getIntExtra("type", 0));
	}

	@Test
	public void webPageLoadsStepsBackThroughHistoryThenCloses() {
		// web/0 is the page for the server's first banner.
		String url = RuntimeEnvironment.getApplication().getString(R.string.server_url) + "web/0";
		Intent start = new Intent(app, WebActivity.class).putExtra("url", url).putExtra("name", "活动").putExtra("isClose", "1");
		WebActivity web = Robolectric.buildActivity(WebActivity.class, start).setup().get();
		WebView view = (WebView) web.findViewById(R.id.web_webview);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		assertEquals("活动", text(web, R.id.tv_top_title));
		// Close stays hidden while there is no earlier page to step back to.
		assertEquals(View.GONE, web.findViewById(R.id.ll_top_close).getVisibility());

		// the page engine is the host's: it keeps the loaded page and a link followed in it
		shadowOf(view).pushEntryToHistory(url);
		shadowOf(view).pushEntryToHistory(url + "#more");
		// With two history entries, back steps to the earlier page instead of finishing, and the
		// close button appears so the user can leave in one step.
		web.findViewById(R.id.ll_top_back).performClick();
		assertFalse(web.isFinishing());
		assertEquals(View.VISIBLE, web.findViewById(R.id.ll_top_close).getVisibility());
		// History is now at its first entry, so the hardware back key finishes the screen.
		web.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(web.isFinishing());

		// A fresh screen from the same intent: close finishes it directly, without stepping
		// through history.
		WebActivity again = Robolectric.buildActivity(WebActivity.class, start).setup().get();
		again.findViewById(R.id.ll_top_close).performClick();
		assertTrue(again.isFinishing());
	}
}
