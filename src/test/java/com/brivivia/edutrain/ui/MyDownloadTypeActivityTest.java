/*
 * Drives the downloads flow end to end under Robolectric, against a test server and a logged-in
 * user. It seeds two download rows through download(), waits for the first file to appear, then
 * walks from MyDownloadTypeActivity's course list to MyDownloadMoreActivity's video grid, to
 * MyDownloadActivity's rows and on to the player. Robolectric only records a started activity, so
 * each screen is built by hand from the Intent the previous screen started. The helpers lay out
 * adapter views before reading their children. setUp gives each test a fresh server, and tearDown
 * stops it.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.demo.DBservice;
import com.brivivia.edutrain.demo.DownloadInfo;
import com.brivivia.edutrain.demo.IjkFullVideoActivity;
import com.brivivia.edutrain.entity.User;
import com.easefun.polyvsdk.PolyvDownloaderManager;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.ijk.IjkVideoView;

import java.io.File;

/** The user's downloads: courses, a course's videos, a video's downloads. */
@RunWith(RobolectricTestRunner.class)
public class MyDownloadTypeActivityTest {

	/**
	 * Both fields are set by setUp before each test; download() reads the user's id, so it relies
	 * on setUp having logged in.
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

	/** A download as the course detail's menu starts it: its row (progress 0), then the downloader. */
	private File download(Activity a, String cid, String cname, String vid) {
		// The final argument, the bitrate 1 passed to the downloader and the "_1" in the returned
		// file name must all agree for the file to match this row.
		DownloadInfo info = new DownloadInfo(vid, "00:05:00", 40000, 1);
		info.setCid(cid);
		info.setCoursename(cname);
		info.setTitle(cname);
		// The row is stored under the logged-in user's id, so lookups for another user will not
		// find it.
		info.setInfo(user.getUser_id());
		new DBservice(a).addDownloadFile(info);
		PolyvDownloaderManager.getPolyvDownloader(vid, 1).start();
		// The downloader writes to this path as vid_bitrate.mp4, so callers poll exists() to learn
		// that the download has finished.
		return new File(PolyvSDKClient.getInstance().getDownloadDir(), vid + "_1.mp4");
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T child(AdapterView<?> list, int i, int id) {
		// The fixed 1000x3000 box forces the adapter view to create its child views; without a
		// layout pass getChildAt returns null, and only rows that fit in the box exist.
		list.measure(0, 0);
		list.layout(0, 0, 1000, 3000);
		return (T) list.getChildAt(i).findViewById(id);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int background(GridView grid, int i) {
		// Returns the drawable resource the button's background came from, so it can be compared
		// with R.drawable ids such as cache_normal or cache_downed.
		return shadowOf(child(grid, i, R.id.btn_click_video).getBackground()).getCreatedFromResId();
	}

	private static GridView grid(Intent intent) throws Exception {
		// The grid's adapter is filled after setup, so callers get the grid only once it has an
		// adapter.
		Activity more = Robolectric.buildActivity(MyDownloadMoreActivity.class, intent).setup().get();
		GridView grid = (GridView) more.findViewById(R.id.gv_download_more);
		TestUtil.waitFor(() -> grid.getAdapter() != null);
		return grid;
	}

	@Test
	public void coursesVideosDownloadsAndPlay() throws Exception {
		// No rows exist yet, so the type screen only shows its no-data toast.
		Activity none = Robolectric.buildActivity(MyDownloadTypeActivity.class).setup().get();
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		// The empty screen serves only as a Context for DBservice. done is the file for course 1's
		// first video, c1v1.
		File done = download(none, "1", "Excel 基础入门", "c1v1");
		download(none, "2", "Excel 函数精讲", "c2v1");
		TestUtil.waitFor(done::exists);

		// A new type screen is built because the first one loaded its list before the two rows
		// existed.
		Activity type = Robolectric.buildActivity(MyDownloadTypeActivity.class).setup().get();
		ListView courses = (ListView) type.findViewById(R.id.lv_course);
		// The list has two entries, one for each distinct cid among the rows.
		assertEquals(2, courses.getAdapter().getCount());
		assertEquals("Excel 基础入门", ((TextView) child(courses, 0, R.id.tv_items_info_title)).getText());
		assertEquals("Excel 函数精讲", ((TextView) child(courses, 1, R.id.tv_items_info_title)).getText());
		shadowOf(courses).performItemClick(0);
		// The click only records an Intent, which carries the chosen course to the grid built
		// next.
		Intent course = shadowOf(type).getNextStartedActivity();

		// the course's three videos: the first is in the rows (progress 0: downloading), the others are not
		GridView grid = grid(course);
		assertEquals("Excel 基础入门", text((Activity) grid.getContext(), R.id.tv_top_title));
		// The grid lists three videos, although only c1v1 has a row.
		assertEquals(3, grid.getAdapter().getCount());
		// The file already exists, but the row still holds progress 0, and this grid is expected
		// to show the downloading drawable for it.
		assertEquals(R.drawable.cache_downning, background(grid, 0));
		assertEquals(R.drawable.cache_normal, background(grid, 1));

		// the finished download lists with 100% and plays the local file
		child(grid, 0, R.id.btn_click_video).performClick();
		Activity video = Robolectric.buildActivity(MyDownloadActivity.class,
				shadowOf((Activity) grid.getContext()).getNextStartedActivity()).setup().get();
		ListView rows = (ListView) video.findViewById(R.id.lv_course);
		// Polled because the finished label is set after the list is first displayed.
		TestUtil.waitFor(() -> "已完成".equals(((TextView) child(rows, 0, R.id.tv_download_percent)).getText()));
		shadowOf(rows).performItemClick(0);
		Activity player = Robolectric.buildActivity(IjkFullVideoActivity.class,
				shadowOf(video).getNextStartedActivity()).setup().get();
		// The player is handed the local file's path, not a network address.
		assertEquals(done.getPath(), shadowOf((IjkVideoView) player.findViewById(R.id.videoview)).getVideoURIString());

		// back: the course's grid with its title, the video now marked done
		video.findViewById(R.id.ll_top_back).performClick();
		// The back control starts a new grid activity, so the grid is rebuilt from that Intent
		// rather than reused.
		grid = grid(shadowOf(video).getNextStartedActivity());
		assertEquals("Excel 基础入门", text((Activity) grid.getContext(), R.id.tv_top_title));
		// Only MyDownloadActivity ran between the two grid visits, so the change from
		// cache_downning to cache_downed follows from that screen.
		assertEquals(R.drawable.cache_downed, background(grid, 0));

		// a video with no download: the bitrate dialog starts one, listed under it
		child(grid, 1, R.id.btn_click_video).performClick();
		video = Robolectric.buildActivity(MyDownloadActivity.class,
				shadowOf((Activity) grid.getContext()).getNextStartedActivity()).setup().get();
		// MyDownloadActivity opens the bitrate dialog for a video without a row, and the dialog
		// appears only after setup, hence the wait.
		TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("流畅", dialog.getListView().getAdapter().getItem(0));
		// The first choice starts a bitrate 1 download, which is where the "_1" in c1v2_1.mp4
		// comes from.
		shadowOf(dialog).clickOnItem(0);
		assertEquals("下载开始", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ListView) video.findViewById(R.id.lv_course)).getAdapter().getCount());
		TestUtil.waitFor(new File(PolyvSDKClient.getInstance().getDownloadDir(), "c1v2_1.mp4")::exists);
	}
}
