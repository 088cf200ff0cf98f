/*
 * Drives the course search screen end to end against a local test server that is started before
 * each test and stopped after it. The single test reaches the search screen through the home
 * screen's search row. It then checks the empty-keyword toast, three searches and their result
 * lists, and the history list that shows when the box is cleared. It also checks that tapping a
 * history row reruns that search, and that the clear-all footer empties both the list and the
 * SearchInfo table. The helpers type and submit a keyword, and flatten a list's rows into one
 * space-separated string for comparison.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.dal.SearchInfoDalHelper;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.entity.SearchInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The course search. */
@RunWith(RobolectricTestRunner.class)
public class BusSearchActivityTest {

	private server.Server server;
	private BusSearchActivity search;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void keywordsListCoursesAndKeepOneHistoryRowEachNewestFirst() throws Exception {
		IndexActivity home = Robolectric.buildActivity(IndexActivity.class).setup().get();
		home.findViewById(R.id.ll_home_search).performClick();
		// Builds the search screen from the intent that the home screen's click started, so it
		// gets whatever extras home sends.
		search = Robolectric.buildActivity(BusSearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
		EditText key = search.findViewById(R.id.searchpoi_edit);
		ListView history = search.findViewById(R.id.lv_searchpoi);
		ListView results = search.findViewById(R.id.lv_course);

		search.findViewById(R.id.btn_searchpoi).performClick();
		assertEquals("请输入搜索关键字", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, history.getVisibility());

		search("excel");
		// Results arrive asynchronously, so the test polls until the adapter exists and lists the
		// three Excel courses in exactly this order.
		TestUtil.waitFor(() -> results.getAdapter() != null && names(results).equals("Excel 图表制作 Excel 函数精讲 Excel 基础入门 "));
		assertEquals(View.GONE, history.getVisibility());
		Thread.sleep(1100); // history times have whole seconds
		search("剪纸");
		TestUtil.waitFor(() -> names(results).equals("立体剪纸 生肖剪纸 窗花剪纸 剪纸基础 "));
		// The same one-second gap gives the repeated excel search a strictly later saved time than
		// 剪纸.
		Thread.sleep(1100);
		search("excel");
		// Only the count is checked here; the history check below shows the repeat did not add a
		// second excel row.
		TestUtil.waitFor(() -> results.getAdapter().getCount() == 3);

		key.setText("");
		// Clearing the box takes effect through queued main-looper work, so the looper is idled
		// before the history visibility is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, history.getVisibility());
		// There is one row per keyword, newest first: excel leads because its repeat search came
		// last.
		assertEquals("excel 剪纸 ", saved(history));

		Thread.sleep(1100);
		// Row 1 is 剪纸; tapping it fills the box and reruns the search, which also refreshes that
		// keyword's time.
		history.performItemClick(history.getChildAt(1), 1, 1);
		assertEquals("剪纸", key.getText().toString());
		TestUtil.waitFor(() -> names(results).equals("立体剪纸 生肖剪纸 窗花剪纸 剪纸基础 "));

		key.setText("");
		shadowOf(Looper.getMainLooper()).idle();
		// The tap made 剪纸 the newest entry, so the order flips.
		assertEquals("剪纸 excel ", saved(history));
		history.getChildAt(2).performClick(); // the footer: clear all
		// The deletion happens only when the dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, history.getAdapter().getCount());
		// The table itself is queried, not just the adapter, to show that the rows left storage.
		assertTrue(new SearchInfoDalHelper(search).GetSearchInfoListByWhere("SELECT * FROM SearchInfo").isEmpty());
	}

	private void search(String text) {
		((EditText) search.findViewById(R.id.searchpoi_edit)).setText(text);
		search.findViewById(R.id.btn_searchpoi).performClick();
	}

	private static String saved(ListView history) {
		StringBuilder b = new StringBuilder();
		// Guards against a missing adapter and skips null items, so the result is an empty string
		// when there is no history.
		for (int i = 0; history.getAdapter() != null && i < history.getAdapter().getCount(); i++) {
			Object row = history.getAdapter().getItem(i);
			if (row != null) {
				b.append(((SearchInfo) row).getSearchName()).append(' ');
			}
		}
		return b.toString();
	}

	private static String names(ListView lv) {
		StringBuilder b = new StringBuilder();
		// Assumes an adapter is set and that every item is an RCourse; callers reach it only after
		// waiting for the adapter.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			b.append(((Index.IndexModel.RCourse) lv.getAdapter().getItem(i)).getName()).append(' ');
		}
		return b.toString();
	}
}
