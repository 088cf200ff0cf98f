/*
 * Drives the course list and category screens end to end under Robolectric, against a server
 * started before each test and stopped after it. The first test goes from the home screen's more
 * link into CourseListActivity. It pages with a pull up and refreshes with a pull down, sorts
 * through the second tab's popup and filters through the first tab's three nested lists. It then
 * opens a course and checks that a failed refresh empties the list. The second test covers the
 * category screen's loading dialog, its expanded rows, and the list a tapped category opens.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.entity.Cate;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.widget.ExpandTabView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The course list and the categories. */
@RunWith(RobolectricTestRunner.class)
public class CourseListActivityTest {

	/**
	 * Started fresh for each test and stopped in tearDown; the first test also stops it midway to
	 * make a refresh fail.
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

	@Test
	public void homeMoreListsAllPagesFiltersByPickerSortsAndOpensDetail() throws Exception {
		// setup() runs the activity through resume, and the click only records an intent, which is
		// then fed by hand to a new CourseListActivity.
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		home.findViewById(R.id.ll_course_more).performClick();
		CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView lv = list.findViewById(R.id.lv_course);
		// The adapter appears only once the first page has arrived, so any earlier assertion would
		// see no rows.
		TestUtil.waitFor(() -> lv.getAdapter() != null);
		// The first page holds 20 courses, newest id first, from 48 down to 29.
		assertEquals("48 47 46 45 44 43 42 41 40 39 38 37 36 35 34 33 32 31 30 29", ids(lv));

		View pull = list.findViewById(R.id.pull_view_main);
		// Selecting the last row puts the list at its bottom before the upward drag; idling lets
		// that selection settle.
		lv.setSelection(19);
		shadowOf(Looper.getMainLooper()).idle();
		// Dragging from y 400 to 0 is an upward swipe that appends the next page, so the adapter
		// grows to 40 rows ending at id 9.
		drag(pull, 400, 0);
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 40);
		assertTrue(ids(lv).startsWith("48 47 ") && ids(lv).contains(" 29 28 ") && ids(lv).endsWith(" 10 9"));
		lv.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// A downward drag from the top refreshes, replacing both pages with the first one, so the
		// count drops back to 20.
		drag(pull, 0, 400);
		TestUtil.waitFor(() -> lv.getAdapter().getCount() == 20);

		// 热门 sorts the shown page by hits as numbers, 最新 by addtime
		ExpandTabView tabs = list.findViewById(R.id.expandtab_view);
		ViewGroup sort = (ViewGroup) openTab(tabs, 1);
		sort.getChildAt(1).performClick();
		assertEquals("热门", tabs.getTitle(1));
		// Each neighbouring pair must be non-increasing, so the whole page is in descending hit
		// order.
		for (int i = 1; i < 20; i++) {
			assertTrue(hits(lv, i - 1) >= hits(lv, i));
		}
		assertEquals(500, hits(lv, 0));
		// The returned view is ignored, because the popup is expected to show the same view still
		// held in sort.
		openTab(tabs, 1);
		sort.getChildAt(0).performClick();
		assertTrue(ids(lv).startsWith("48 47 46 "));

		// 职业技能 > 办公软件 > Excel
		View area = openTab(tabs, 0);
		// Row 0 of each list picks the first entry at that level, and only the third tap applies
		// the filter.
		tapRow(area, R.id.listView, 0);
		tapRow(area, R.id.listView2, 0);
		tapRow(area, R.id.listView3, 0);
		TestUtil.waitFor(() -> ids(lv).equals("4 3 2 1"));
		assertEquals("Excel", tabs.getTitle(0));
		// a pull down keeps the picked category
		ListAdapter picked = lv.getAdapter();
		drag(pull, 0, 400);
		TestUtil.waitFor(() -> lv.getAdapter() != picked);
		assertEquals("4 3 2 1", ids(lv));

		// Position 1 is the second row, course 3, whose id reaches CourseInfoActivity as the
		// CourseID extra.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(CourseInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("3", detail.getStringExtra("CourseID"));

		// a pull down that fails leaves no stale rows
		server.stop();
		// With the server gone the refresh fails with the network toast, and the list must then be
		// empty rather than keep the four rows from before.
		drag(pull, 0, 400);
		TestUtil.waitFor(() -> "网络连接失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, lv.getCount());
	}

	@Test
	public void categoriesShowExpandedAndATapListsThatCategoryWithItsDescendants() throws Exception {
		// create() alone shows the loading dialog, and destroying the activity must dismiss it.
		ActivityController<CourseActivity> closed = Robolectric.buildActivity(CourseActivity.class).create();
		Dialog loading = ShadowDialog.getLatestDialog();
		closed.destroy();
		assertFalse(loading.isShowing());

		CourseActivity cates = Robolectric.buildActivity(CourseActivity.class).setup().get();
		ExpandableListView elv = cates.findViewById(R.id.expandableListView);
		TestUtil.waitFor(() -> elv.getExpandableListAdapter() != null);
		StringBuilder rows = new StringBuilder();
		// getItemAtPosition walks the groups and their children in flat order, so the string shows
		// each group followed by its children.
		for (int i = 0; i < elv.getCount(); i++) {
			rows.append(((Cate.CateList.CateModel) elv.getItemAtPosition(i)).getName()).append(' ');
		}
		assertEquals("职业技能 办公软件 电脑技术 生活技能 手工艺 厨艺 就业创业 电子商务 求职指导 ", rows.toString());

		// The sixth laid-out row is a child row; clicking it starts a list with cate 22.
		elv.getChildAt(5).performClick();
		assertEquals("22", shadowOf(cates).getNextStartedActivity().getStringExtra("cate"));
		elv.performItemClick(elv.getChildAt(0), 0, elv.getItemIdAtPosition(0));
		Intent intent = shadowOf(cates).getNextStartedActivity();
		assertEquals("职业技能", intent.getStringExtra("name"));
		CourseListActivity list = Robolectric.buildActivity(CourseListActivity.class, intent).setup().get();
		ListView lv = list.findViewById(R.id.lv_course);
		TestUtil.waitFor(() -> lv.getAdapter() != null);
		assertEquals("16 15 14 13 12 11 10 9 8 7 6 5 4 3 2 1", ids(lv));
	}

	/**
	 * Idling after the click lets the popup show, and the application's latest popup window is
	 * taken as the one just opened.
	 */
	private static View openTab(ExpandTabView tabs, int i) {
		tabs.getChildAt(i).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	/**
	 * Idles after the tap so the next list is filled before the caller taps it.
	 */
	private static void tapRow(View area, int list, int row) {
		((ListView) area.findViewById(list)).getChildAt(row).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sends a down, two moves and an up at x 100, 10 ms apart; from 0 to 400, for example, the
	 * moves pass y 200 and then 400.
	 */
	private static void drag(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, (from + to) / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, to, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, to, 0));
	}

	/**
	 * Hits come back as a String, so they are parsed to compare as numbers.
	 */
	private static int hits(ListView lv, int i) {
		return Integer.parseInt(((Index.IndexModel.RCourse) lv.getAdapter().getItem(i)).getHits());
	}

	/**
	 * Reads every adapter item, not just the laid-out rows, and joins the ids with single spaces
	 * and none at the ends.
	 */
	private static String ids(ListView lv) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			b.append(i > 0 ? " " : "").append(((Index.IndexModel.RCourse) lv.getAdapter().getItem(i)).getCourse_id());
		}
		return b.toString();
	}
}
