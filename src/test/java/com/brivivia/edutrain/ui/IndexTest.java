/*
 * Checks the home tab hosted by MainActivity against the test server. The first test covers the
 * counts of banners, categories, courses, combos and videos the server returns, and checks that
 * each tapped item starts the right screen with the right extras. The second shows that a later
 * start displays the cached home even while the network call fails. The third covers the banner
 * timer and the search bar colour. Each test takes the home tab's activity from MainActivity's
 * local activity manager and waits for the course grid's adapter as the sign that data has
 * arrived.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Gallery;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.demo.IjkFullVideoActivity;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.entity.Viedo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The home tab (IndexActivity) as MainActivity shows it. */
@RunWith(RobolectricTestRunner.class)
public class IndexTest {

	/**
	 * Fresh for each test; the cache test stops it and starts a new one so that tearDown has a
	 * running server to stop.
	 */
	private server.Server server;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The home tab of a MainActivity just started. */
	private static Activity home() {
		// The home tab's activity is registered under the tab id home.
		TabActivity main = (TabActivity) Robolectric.buildActivity(MainActivity.class).setup().get();
		return main.getLocalActivityManager().getActivity("home");
	}

	private static GridView grid(Activity home, int id) {
		return (GridView) home.findViewById(id);
	}

	/** The screen the home opened last, checked, and its extras. */
	private static Bundle opened(Activity home, Class<?> screen) {
		// Each call removes the intent it returns, so every click must be followed by its own
		// check.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// An intent without extras yields an empty Bundle, so callers can read keys without
		// checking for null.
		return intent.getExtras() == null ? new Bundle() : intent.getExtras();
	}

	@Test
	public void homeShowsTheServersDataAndEachTapOpensItsScreenWithItsExtras() throws Exception {
		// Fetches the same data the home will load directly, to compute the expected counts and
		// values.
		Index.IndexModel data = ApiUserCenter.getIndexData((AppContext) RuntimeEnvironment.getApplication()).data;
		// Removes the app's stored Index file before the home starts, so what the home shows comes
		// from its own load.
		RuntimeEnvironment.getApplication().deleteFile("Index");
		final Activity home = home();
		TestUtil.waitFor(() -> grid(home, R.id.lv_rcourse).getAdapter() != null);
		Gallery banners = (Gallery) home.findViewById(R.id.adgallery);
		LinearLayout cates = (LinearLayout) home.findViewById(R.id.ll_cate_gallery);
		assertEquals(data.baner.size(), banners.getAdapter().getCount());
		// One dot per banner.
		assertEquals(data.baner.size(), ((LinearLayout) home.findViewById(R.id.ovalLayout1)).getChildCount());
		assertEquals(data.cate.size(), cates.getChildCount());
		assertEquals(data.r_course.size(), grid(home, R.id.lv_rcourse).getAdapter().getCount());
		assertEquals(data.r_set.size(), grid(home, R.id.gv_combo).getAdapter().getCount());
		assertEquals(data.s_video.size(), grid(home, R.id.gv_video).getAdapter().getCount());

		// A null view is passed, so the home's item listeners must work from the position alone.
		banners.performItemClick(null, 1, 1);
		Bundle web = opened(home, WebActivity.class);
		assertEquals(data.baner.get(1).getLink(), web.getString("url"));
		assertEquals(data.baner.get(1).getName(), web.getString("name"));
		View cate = cates.getChildAt(1);
		assertEquals(data.cate.get(1).getName(), ((TextView) cate.findViewById(R.id.tv_items_cate_name)).getText());
		// The click goes to the inner ll_items_cate layout, not to the category item itself.
		cate.findViewById(R.id.ll_items_cate).performClick();
		Bundle list = opened(home, CourseListActivity.class);
		assertEquals(data.cate.get(1).getCate_id(), list.getString("cate"));
		assertEquals(data.cate.get(1).getLevel(), list.getString("level"));
		grid(home, R.id.lv_rcourse).performItemClick(null, 2, 2);
		assertEquals(data.r_course.get(2).getCourse_id(), opened(home, CourseInfoActivity.class).getString("CourseID"));
		grid(home, R.id.gv_combo).performItemClick(null, 1, 1);
		assertEquals(data.r_set.get(1).getSetID(), opened(home, ComboInfoActivity.class).getString("comboId"));
		// Logged out, the video grid sends the user to login with iType 1; after TestUtil.login,
		// the same tap starts the player with the vid and the whole model.
		grid(home, R.id.gv_video).performItemClick(null, 1, 1);
		assertEquals(1, opened(home, LoginActivity.class).getInt("iType"));
		TestUtil.login("13800000000", "123456");
		grid(home, R.id.gv_video).performItemClick(null, 1, 1);
		Bundle play = opened(home, IjkFullVideoActivity.class);
		assertEquals(data.s_video.get(1).getVid(), play.getString("vid"));
		assertEquals(data.s_video.get(1).getVid(), ((Viedo.ViedoList.ViedoModel) play.getSerializable("ViedoModel")).getVid());

		home.findViewById(R.id.ll_course_more).performClick();
		// The course more link passes an empty cate, and the list test shows that this lists every
		// course.
		assertEquals("", opened(home, CourseListActivity.class).getString("cate"));
		home.findViewById(R.id.ll_combo_more).performClick();
		opened(home, ComboActivity.class);
		home.findViewById(R.id.ll_sv_more).performClick();
		opened(home, SmartVideoActivity.class);
		home.findViewById(R.id.ll_home_search).performClick();
		opened(home, BusSearchActivity.class);
		home.findViewById(R.id.ll_top_record).performClick();
		opened(home, MyStudyRecordActivity.class);
	}

	@Test
	public void nextStartShowsTheCachedHomeBeforeTheNetworkAnswers() throws Exception {
		// The first start stores the home data, so the second start, made with the server stopped,
		// must show the same counts.
		final Activity first = home();
		TestUtil.waitFor(() -> grid(first, R.id.lv_rcourse).getAdapter() != null);
		server.stop();
		Activity home = home();
		// There is no wait before these asserts: the grids must already be filled during setup,
		// before any network answer.
		assertEquals(grid(first, R.id.lv_rcourse).getAdapter().getCount(), grid(home, R.id.lv_rcourse).getAdapter().getCount());
		assertEquals(grid(first, R.id.gv_video).getAdapter().getCount(), grid(home, R.id.gv_video).getAdapter().getCount());
		TestUtil.waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		// Restarted so that tearDown stops a live server.
		server = TestUtil.startServer();
	}

	@Test
	public void bannersMoveOnEveryFourSecondsAndTheSearchBarColoursOncePageIsScrolled() throws Exception {
		final Activity home = home();
		TestUtil.waitFor(() -> grid(home, R.id.lv_rcourse).getAdapter() != null);
		Gallery banners = (Gallery) home.findViewById(R.id.adgallery);
		LinearLayout dots = (LinearLayout) home.findViewById(R.id.ovalLayout1);
		// Advancing four seconds of main-looper time moves the gallery to the next banner and
		// swaps the focused and normal dot drawables.
		assertEquals(0, banners.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, banners.getSelectedItemPosition());
		assertEquals(R.drawable.icon_dot_focused, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.icon_dot_normal, shadowOf(((ImageView) dots.getChildAt(0)).getDrawable()).getCreatedFromResId());
		// a later load without banners empties the gallery and its dots
		Index later = ApiUserCenter.getIndexData((AppContext) RuntimeEnvironment.getApplication());
		later.data.baner.clear();
		((IndexActivity) home).handler.obtainMessage(1, later).sendToTarget();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, banners.getAdapter().getCount());
		assertEquals(0, dots.getChildCount());

		View bar = home.findViewById(R.id.rl_home_search);
		ScrollView page = (ScrollView) home.findViewById(R.id.sv_index);
		// Scrolling to y 500 sets the bar to colour 0xff1da158, and scrolling back to 100 sets it
		// to 0, which is fully transparent.
		page.scrollTo(0, 500);
		assertEquals(0xff1da158, ((ColorDrawable) bar.getBackground()).getColor());
		page.scrollTo(0, 100);
		assertEquals(0, ((ColorDrawable) bar.getBackground()).getColor());
	}
}
