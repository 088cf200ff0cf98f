/*
 * Tests three paged list screens (messages, collected courses and points) against a test server
 * with a logged-in user. Each test seeds data through server hooks or ApiUserCenter calls, builds
 * the screen, then drives paging and polls the counts, because the loads finish after the UI call
 * returns. Messages and collections are driven by synthesized drags on the pull view: a pull up
 * with the last row selected loads the next page, and a pull down from the top reloads page 1.
 * Points are driven by calling RefreshLayout's scroll callback and the screen's onRefresh
 * directly. refreshFails stops the server, so each test calls it last.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.MyMessage;
import com.brivivia.edutrain.entity.Scores;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.widget.RefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MyListsTest {

	/**
	 * Set by setUp for each test. tearDown stops the server even when refreshFails has already
	 * stopped it.
	 */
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

	/** A finger drag on the view from y0 to y1 and off. */
	private static void drag(View view, float y0, float y1) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // the screen is drawn first
		// All four events share the down time t, and each event is stamped 50 ms after the one
		// before it.
		long t = SystemClock.uptimeMillis();
		// For drag(pull, 300, 0) the points are 300, 150, 0 and 0 again for the UP event, which
		// makes a pull up; x stays at 100 throughout.
		float[] ys = { y0, (y0 + y1) / 2, y1, y1 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < ys.length; i++) {
			// Each event is recycled after dispatch because obtain hands out pooled MotionEvent
			// objects.
			MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 100, ys[i], 0);
			view.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	private static ListView list(android.app.Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static void scrollTo(ListView lv, int position) {
		// Idling the main looper lets the selection take effect before a drag checks whether the
		// list is at its first or last row.
		lv.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void messagesPageOnPullUpReloadOnPullDownAndOpenTheDetail() throws Exception {
		for (int i = 1; i <= 20; i++) {
			server.addMessage(user.getUser_id(), "通知" + i, "内容" + i);
		}
		// 20 sent + the welcome made on registration + 3 to everyone: pages of 20 and 4
		MyMessageActivity screen = Robolectric.buildActivity(MyMessageActivity.class).setup().get();
		View pull = screen.findViewById(R.id.pull_view_main);
		// The first page holds 20 of the 24 messages.
		TestUtil.waitFor(() -> list(screen, R.id.lv_message).getCount() == 20);
		scrollTo(list(screen, R.id.lv_message), 19);
		// With row 19 selected, the pull up requests page 2.
		drag(pull, 300, 0);
		TestUtil.waitFor(() -> list(screen, R.id.lv_message).getCount() == 24); // appended
		scrollTo(list(screen, R.id.lv_message), 23);
		drag(pull, 300, 0); // page 3 is past the last: the list stays
		// screen.page is 3, so the counter moved on although that page added no rows.
		assertEquals(3, screen.page);
		// The loading dialog closes when the request ends, so waiting for it makes the unchanged
		// count meaningful.
		TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(24, list(screen, R.id.lv_message).getCount());
		scrollTo(list(screen, R.id.lv_message), 0);
		drag(pull, 0, 300);
		// The pull down reloads page 1, which drops the 4 appended rows and returns the list to
		// 20.
		TestUtil.waitFor(() -> list(screen, R.id.lv_message).getCount() == 20);

		ListView lv = list(screen, R.id.lv_message);
		shadowOf(lv).performItemClick(0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		// Row 0 is 通知20, the last message added, so the newest message is listed first.
		MyMessage.MessageList.MessageModel msg = (MyMessage.MessageList.MessageModel) lv.getItemAtPosition(0);
		assertEquals("通知20", msg.getMessageTitle());
		MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, open).setup().get();
		assertEquals("通知20", ((TextView) detail.findViewById(R.id.tv_message_title)).getText().toString());
		assertEquals("内容20", ((TextView) detail.findViewById(R.id.tv_message_detail)).getText().toString());
		String date = ((TextView) detail.findViewById(R.id.tv_message_datatime)).getText().toString();
		// The date must be a four-digit year and two-digit month and day in those characters,
		// followed by hh:mm.
		assertTrue(date, date.matches("\\d{4}年\\d\\d月\\d\\d日 \\d\\d:\\d\\d"));

		refreshFails(screen, R.id.lv_message);
	}

	/** A pull down with the server gone: the list view is told its rows were dropped. */
	private void refreshFails(android.app.Activity screen, int id) throws Exception {
		// With the server stopped, the reload request fails; tearDown stops the server a second
		// time afterwards.
		server.stop();
		scrollTo(list(screen, id), 0);
		drag(screen.findViewById(R.id.pull_view_main), 0, 300);
		TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// After the failed reload the list shows 0 rows rather than keeping the old ones.
		assertEquals(0, list(screen, id).getCount());
	}

	@Test
	public void collectionListsCollectedCoursesReloadsOnPullDownAndOpensTheDetail() throws Exception {
		ApiUserCenter.GetCourseCollection(user.getUser_id(), "2", "add");
		ApiUserCenter.GetCourseCollection(user.getUser_id(), "5", "add");
		MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		// The null check lets polling start before the list view is present.
		TestUtil.waitFor(() -> list(screen, R.id.lv_course) != null && list(screen, R.id.lv_course).getCount() == 2);
		// The third collection is added after the first load, so it appears only once the pull
		// down reloads.
		ApiUserCenter.GetCourseCollection(user.getUser_id(), "7", "add");
		drag(screen.findViewById(R.id.pull_view_main), 0, 300);
		TestUtil.waitFor(() -> list(screen, R.id.lv_course).getCount() == 3);
		scrollTo(list(screen, R.id.lv_course), 2);
		drag(screen.findViewById(R.id.pull_view_main), 300, 0); // page 2 is empty: the three stay
		TestUtil.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(3, list(screen, R.id.lv_course).getCount());

		shadowOf(list(screen, R.id.lv_course)).performItemClick(0);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(CourseInfoActivity.class.getName(), open.getComponent().getClassName());
		// Row 0 is course 7, the collection added last.
		assertEquals("7", open.getStringExtra("CourseID"));
		refreshFails(screen, R.id.lv_course);
	}

	@Test
	public void pointsListTheServersRecordsRefreshAndLoadMore() throws Exception {
		// Twenty feedback submissions, each of which the server records as points alongside the
		// registration record.
		for (int i = 0; i < 20; i++) {
			ApiUserCenter.GetFeedbackSubResult(user.getUser_id(), user.getName(), "建议" + i);
		}
		// 20 feedbacks (+10 each) and the registration (+100)
		MyIntegralActivity screen = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
		ListView lv = list(screen, R.id.lv_scores);
		// The first page holds 20 of the 21 records.
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 20);
		RefreshLayout swipe = (RefreshLayout) screen.findViewById(R.id.swipe_container);
		scrollTo(lv, 19);
		// The idle scroll callback is called by hand with the list at its last row, which the
		// RefreshLayout treats as a request for more; no drag is simulated.
		swipe.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Advancing the clock by two seconds lets delayed work posted by the layout run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 21);
		// The 21st and oldest record is the registration reward, on the second page.
		assertEquals("注册奖励", ((Scores.ScoresList.ScoresModel) lv.getItemAtPosition(20)).getRemark());

		screen.onRefresh(); // what the swipe hands on: page 1 again
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// A refresh loads page 1 again, so the list drops back to 20.
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 20);
	}
}
