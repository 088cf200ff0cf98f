/*
 * Checks a course's video list and the full-screen player it opens, against a local test server
 * started and stopped around each test. tapVideo opens course 2, waits for its four rows, lays
 * them out, taps one and returns the player intent. The tests then build the player from that
 * intent and read the URI handed to its VideoView through the shadow. The player streams from the
 * server unless a downloaded file for the video exists, and a course with no videos only shows a
 * toast.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.demo.IjkFullVideoActivity;
import com.easefun.polyvsdk.PolyvSDKClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;

/** A course's videos and the full-screen player they open. */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {
	private server.Server server;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens course 2's videos and taps the row at position; answers the player's intent. */
	private Intent tapVideo(int position) throws Exception {
		CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class,
				new Intent().putExtra("CourseID", "2")).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.lv_coursedetail_video);
		TestUtil.waitFor(() -> list.getAdapter() != null);
		assertEquals(4, list.getAdapter().getCount());
		// The list has no size until it is laid out, and getChildAt has no rows to return before
		// that.
		list.layout(0, 0, 320, 2000);
		assertEquals("Excel 函数精讲 第2讲 基础知识",
				((TextView) list.getChildAt(1).findViewById(R.id.tv_items_info_title)).getText().toString());
		// The shadow's click goes through the adapter's item listener, which starts the player.
		shadowOf(list).performItemClick(position);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(IjkFullVideoActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static String played(IjkFullVideoActivity player) {
		// The VideoView shadow keeps the URI it was given, so this reads what playback was started
		// on.
		ShadowVideoView video = Shadow.extract(player.findViewById(R.id.videoview));
		return video.getVideoURIString();
	}

	@Test
	public void aTappedVideoPlaysOnlineFullScreenAndBackCloses() throws Exception {
		Intent next = tapVideo(1);
		// Position 1 is the second row, whose vid is c2v2.
		assertEquals("c2v2", next.getStringExtra("vid"));
		ActivityController<IjkFullVideoActivity> controller = Robolectric.buildActivity(IjkFullVideoActivity.class, next).setup();
		IjkFullVideoActivity player = controller.get();
		// With no local file, the player asks the test server for the vid at bitrate 1.
		assertEquals("http://127.0.0.1:8080/polyv/file?vid=c2v2&bitrate=1", played(player));
		player.findViewById(R.id.mc_back).performClick();
		assertTrue(player.isFinishing());
		// Destroyed explicitly because nothing else tears this controller down.
		controller.destroy();
	}

	@Test
	public void aCourseWithoutVideosSaysSo() throws Exception {
		CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class,
				new Intent().putExtra("CourseID", "999")).setup().get();
		TestUtil.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
		// The list keeps no adapter when the course has no videos.
		assertNull(((ListView) a.findViewById(R.id.lv_coursedetail_video)).getAdapter());
	}

	@Test
	public void aDownloadedVideoPlaysFromItsFile() throws Exception {
		// An empty file named vid_bitrate.mp4 in the SDK's download dir is enough for the player
		// to use it; here that is c2v3 at bitrate 1.
		File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), "c2v3_1.mp4");
		new FileOutputStream(file).close();
		// Position 2 is the third row, c2v3, whose file was just created.
		ActivityController<IjkFullVideoActivity> controller = Robolectric.buildActivity(IjkFullVideoActivity.class, tapVideo(2)).setup();
		assertEquals(file.getAbsolutePath(), played(controller.get()));
		controller.destroy();
	}
}
