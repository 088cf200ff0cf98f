/*
 * Drives the short-video grid and the inspirational grid, both PullToRefreshGridViews filled page
 * by page from the local server. Paging is triggered by calling the view's registered
 * OnRefreshListener2 directly, read by reflection: a pull-up appends the next page and a pull-down
 * reloads the first. Item clicks are checked through the intents they start. Each test ends by
 * stopping the server and checking that a failed pull-down empties the grid and shows the network
 * error.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.GridView;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.demo.IjkFullVideoActivity;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.entity.Selfhelp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The short videos and the inspirational list. */
@RunWith(RobolectricTestRunner.class)
public class VideoGridTest {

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
	public void shortVideosPageAndPlayAfterLogin() throws Exception {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		// The home screen's "more" link only records an intent; the video screen is built from it.
		home.findViewById(R.id.ll_sv_more).performClick();
		SmartVideoActivity videos = Robolectric.buildActivity(SmartVideoActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		PullToRefreshGridView ptr = videos.findViewById(R.id.gv_smart_video);
		GridView grid = ptr.getRefreshableView();
		// The first page holds 20 items, the server's default page size.
		TestUtil.waitFor(() -> grid.getAdapter().getCount() == 20);
		listener(ptr).onPullUpToRefresh(ptr);
		// The second page adds 4 more; the list runs newest first from s24 down to s1, so the last
		// item is s1.
		TestUtil.waitFor(() -> grid.getAdapter().getCount() == 24);
		assertEquals("s1", vid(grid, 23));
		listener(ptr).onPullDownToRefresh(ptr);
		// A pull-down replaces the list with the first page again instead of adding to it.
		TestUtil.waitFor(() -> grid.getAdapter().getCount() == 20);
		assertEquals("s24", vid(grid, 0));

		// After the reload, position 1 holds s23.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent login = shadowOf(videos).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Not logged in, so the tap opens login with iType 1 instead of playing.
		assertEquals(1, login.getIntExtra("iType", 0));
		TestUtil.login("13800000000", "123456");
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		Intent play = shadowOf(videos).getNextStartedActivity();
		assertEquals(IjkFullVideoActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("s23", play.getStringExtra("vid"));
		// Called last because it stops the server.
		pullDownFails(ptr);
	}

	@Test
	public void inspirationalTabsSwitchTypePageAndOpenDetail() throws Exception {
		SelfhelpActivity list = Robolectric.buildActivity(SelfhelpActivity.class).setup().get();
		PullToRefreshGridView ptr = list.findViewById(R.id.gv_selfhelp);
		GridView grid = ptr.getRefreshableView();
		TestUtil.waitFor(() -> grid.getAdapter().getCount() == 20);
		// Type-1 ids count down from 124, so index 4 is 124 - 4 = 120 and index 23 is 101.
		assertEquals("120", item(grid, 4).getSelfhelp_id());
		listener(ptr).onPullUpToRefresh(ptr);
		TestUtil.waitFor(() -> grid.getAdapter().getCount() == 24);
		assertEquals("101", item(grid, 23).getSelfhelp_id());

		list.findViewById(R.id.ll_selfhelp_right).performClick();
		// The right tab switches to type 2; waiting for 20 items with a type-2 first item makes
		// sure the type-1 list has been replaced.
		TestUtil.waitFor(() -> grid.getAdapter().getCount() == 20 && item(grid, 0).getType().equals("2"));
		assertEquals(Color.parseColor("#0068cf"), ((TextView) list.findViewById(R.id.tv_selfhelp_right)).getCurrentTextColor());
		listener(ptr).onPullUpToRefresh(ptr);
		TestUtil.waitFor(() -> grid.getAdapter().getCount() == 24);
		listener(ptr).onPullDownToRefresh(ptr);
		TestUtil.waitFor(() -> grid.getAdapter().getCount() == 20);
		// After the reload the type-2 list starts again at its newest id, 224.
		assertEquals("224", item(grid, 0).getSelfhelp_id());

		// Position 2 is id 222; the detail intent carries its id, its type and the same picture
		// the adapter holds.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(SelfhelpInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("222", detail.getStringExtra("SelfhelpId"));
		assertEquals("2", detail.getStringExtra("SelfhelpType"));
		assertEquals(item(grid, 2).getPic(), detail.getStringExtra("SelfhelpPic"));
		list.findViewById(R.id.ll_top_sure).performClick();
		assertEquals(BusSearchActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
		pullDownFails(ptr);
	}

	/** A pull-down whose reload fails empties the grid at once, then stops the spinner and says why. */
	private void pullDownFails(PullToRefreshGridView ptr) throws Exception {
		server.stop();
		ptr.setRefreshing(false);
		listener(ptr).onPullDownToRefresh(ptr);
		assertEquals(0, ptr.getRefreshableView().getCount());
		// The failed reply arrives asynchronously; the spinner stopping marks it.
		TestUtil.waitFor(() -> !ptr.isRefreshing());
		assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}

	/** The screen's own registered listener: the library's drag gestures don't finish under Robolectric. */
	@SuppressWarnings("unchecked")
	private static PullToRefreshBase.OnRefreshListener2<GridView> listener(PullToRefreshGridView ptr) throws Exception {
		// The name must match the library's private field, or getDeclaredField throws
		// NoSuchFieldException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		return (PullToRefreshBase.OnRefreshListener2<GridView>) f.get(ptr);
	}

	private static String vid(GridView grid, int i) {
		// The short-video adapter holds Index.IndexModel.SVideo items; the cast fails for any
		// other adapter.
		return ((Index.IndexModel.SVideo) grid.getAdapter().getItem(i)).getVid();
	}

	private static Selfhelp.SelfhelpList.SelfhelpModel item(GridView grid, int i) {
		return (Selfhelp.SelfhelpList.SelfhelpModel) grid.getAdapter().getItem(i);
	}
}
