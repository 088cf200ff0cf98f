/*
 * Checks that MyStudyRecordActivity groups a user's study records under time headers and that
 * tapping a record plays its video. The test first shows the empty screen, then creates two
 * records made now through GetVideoIsPlay and two back-dated records through a server hook. It
 * then rebuilds the screen and reads every laid-out row, telling header rows from record rows by
 * which text view each one contains. Header rows are expected to start nothing when tapped; a
 * record row starts the player with its vid.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.demo.IjkFullVideoActivity;
import com.brivivia.edutrain.entity.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Study records grouped by time, a tap plays the record's video. */
@RunWith(RobolectricTestRunner.class)
public class MyStudyRecordActivityTest {

	/**
	 * One day in milliseconds (86,400,000), used to back-date records by 3 and 10 days.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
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
	public void recordsGroupedByTimeAndPlayed() throws Exception {
		User.Users user = TestUtil.login("13800000000", "123456");
		// With no records yet, this first screen shows only the no-data toast.
		Robolectric.buildActivity(MyStudyRecordActivity.class).setup();
		TestUtil.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));

		// played now (the server records what it allows to play), and two older records
		ApiUserCenter.GetVideoIsPlay(user.getUser_id(), "c1v1");
		ApiUserCenter.GetVideoIsPlay(user.getUser_id(), "c2v2");
		server.addRecord(user.getUser_id(), "c3v1", System.currentTimeMillis() - 3 * DAY);
		server.addRecord(user.getUser_id(), "s1", System.currentTimeMillis() - 10 * DAY);

		MyStudyRecordActivity a = Robolectric.buildActivity(MyStudyRecordActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.lv_course);
		TestUtil.waitFor(() -> list.getAdapter() != null);
		list.measure(0, 0);
		// The 5000 px height leaves room for all seven rows, four records under three headers.
		list.layout(0, 0, 1000, 5000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView title = (TextView) row.findViewById(R.id.tv_item_record_title);
			// Only header rows contain the record title view, and their text gets a "# " prefix so
			// headers stand out in the expected list.
			rows.add(title != null ? "# " + title.getText()
					: ((TextView) row.findViewById(R.id.tv_items_index_rcourse_name)).getText().toString());
		}
		// c2v2 is listed above c1v1 because it was played later, so records run newest first
		// within a group.
		assertEquals(Arrays.asList("# 今天", "Excel 函数精讲 第2讲 基础知识", "Excel 基础入门 第1讲 课程导学",
				"# 本周", "数据透视表实战 第1讲 课程导学", "# 一周以前", "一分钟学会快捷键"), rows);

		shadowOf(list).performItemClick(0); // a group's title plays nothing
		assertNull(shadowOf(a).getNextStartedActivity());
		// Position 4 is c3v1: header, two records, a second header, then this record.
		shadowOf(list).performItemClick(4);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IjkFullVideoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("c3v1", next.getStringExtra("vid"));
	}
}
