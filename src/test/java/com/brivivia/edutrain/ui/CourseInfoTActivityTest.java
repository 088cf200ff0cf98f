/*
 * Tests CourseInfoTActivity, a course detail whose tabs switch by showing and hiding views on one
 * screen, against a local test server started and stopped around each test. open passes course 3's
 * list entry and id as extras, and tearDown always winds down that screen, so every test must call
 * open. One test covers the header, the login gate on play, the related videos, the full-screen
 * layout and the playback record. The other covers comments, collecting, sharing and downloading.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.demo.DBservice;
import com.brivivia.edutrain.demo.DownloadInfo;
import com.brivivia.edutrain.entity.Index;
import com.easefun.polyvsdk.PolyvSDKClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.util.List;

/** The course detail variant, opened with the extras the course list sends. */
@RunWith(RobolectricTestRunner.class)
public class CourseInfoTActivityTest {
	private server.Server server;
	private ActivityController<CourseInfoTActivity> controller;
	private CourseInfoTActivity a;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
	}

	@After
	public void tearDown() {
		// Requires open to have run, since controller is set only there.
		controller.pause().stop().destroy();
		server.stop();
	}

	/** Opens course 3 (数据透视表实战, two lessons) with its list entry. */
	private void open() throws Exception {
		// Takes the second entry of the server's first page, which is course 3 in its list order.
		Index.IndexModel.RCourse course = ApiUserCenter.getCourseList(null, "", "111", 1, 20).data.course.get(1);
		Intent intent = new Intent().putExtra("RCourse", course).putExtra("CourseID", course.getCourse_id());
		controller = Robolectric.buildActivity(CourseInfoTActivity.class, intent).setup();
		a = controller.get();
	}

	private String played() {
		return ((ShadowVideoView) Shadow.extract(a.findViewById(R.id.videoview))).getVideoURIString();
	}

	@Test
	public void headerTabsPlayAndRelatedVideos() throws Exception {
		open();
		assertEquals("数据透视表实战", ((TextView) a.findViewById(R.id.tv_course_info_name)).getText().toString());
		assertEquals("主讲老师：陈老师", ((TextView) a.findViewById(R.id.tv_course_info_laoshi)).getText().toString());
		// Waits for the screen's current video id, which the asynchronous load fills in.
		TestUtil.waitFor(() -> "301".equals(a.strVideoId));
		a.findViewById(R.id.iv_course_info_play).performClick();
		// Logged out, play goes to login.
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// No pause and resume follows this login, so the play below works only because the screen
		// reads the login when clicked.
		TestUtil.login("13800000000", "123456");
		// The related tab shows its list, hides the detail block and shows its indicator view.
		a.findViewById(R.id.ll_xg).performClick();
		final ListView videos = (ListView) a.findViewById(R.id.lv_course_info_kc);
		assertEquals(View.VISIBLE, videos.getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.ll_course_info_detail).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.view_selfhelp_center).getVisibility());
		TestUtil.waitFor(() -> videos.getAdapter() != null);
		assertEquals(2, videos.getAdapter().getCount());

		a.findViewById(R.id.iv_course_info_play).performClick();
		TestUtil.waitFor(() -> played() != null);
		// With no local file, c3v1 streams from the test server at bitrate 1.
		assertEquals("http://127.0.0.1:8080/polyv/file?vid=c3v1&bitrate=1", played());
		// 竖屏开始，全屏键让视频铺满横屏
		a.mediaController.findViewById(R.id.mc_full).performClick();
		// Full screen gives the video container landscape proportions, wider than tall.
		assertTrue(a.findViewById(R.id.rl).getLayoutParams().width > a.findViewById(R.id.rl).getLayoutParams().height);
		shadowOf(videos).performItemClick(1);
		TestUtil.waitFor(() -> played().contains("vid=c3v2&"));
		// Switching rows records the new vid as the latest view.
		assertEquals("c3v2", ApiUserCenter.getUserVideoRecord(null, "1", "1", "20").data.list1.get(0).getVid());

		a.findViewById(R.id.ll_xq).performClick();
		// The detail tab reverses the related tab's visibility switch.
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_course_info_detail).getVisibility());
		assertEquals(View.GONE, videos.getVisibility());
	}

	@Test
	public void commentsCollectShareAndDownload() throws Exception {
		TestUtil.login("13800000000", "123456");
		open();
		// Comments need the current video id, so the load must finish first.
		TestUtil.waitFor(() -> a.strVideoId != null);
		a.findViewById(R.id.ll_pl).performClick();
		// An empty comment list is reported by a toast.
		TestUtil.waitFor(() -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.btn_submit_comment).performClick();
		// An empty box is refused on the screen before anything is sent.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_comment_content)).setText("很实用");
		a.findViewById(R.id.btn_submit_comment).performClick();
		final ListView comments = (ListView) a.findViewById(R.id.lv_course_info_pl);
		TestUtil.waitFor(() -> comments.getAdapter() != null);
		assertEquals(1, comments.getAdapter().getCount());
		// The comment is stored under 301, the id the screen holds for its first video.
		assertEquals("很实用", ApiUserCenter.getViedoCommentData(null, "301", "1", "20").data.video_comments.get(0).getContent());

		a.findViewById(R.id.iv_my_collection).performClick();
		// The same icon toggles collecting, and each change shows a toast and appears in the
		// server's collection list.
		TestUtil.waitFor(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("3", ApiUserCenter.getCourseCollectionList(null, "1", "1", "20").data.course.get(0).getCourse_id());
		a.findViewById(R.id.iv_my_collection).performClick();
		TestUtil.waitFor(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, ApiUserCenter.getCourseCollectionList(null, "1", "1", "20").data.course.size());

		a.findViewById(R.id.iv_my_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		a.findViewById(R.id.iv_course_info_play).performClick();
		TestUtil.waitFor(() -> played() != null);
		// The download needs a video that has played, so playback is waited for first.
		a.findViewById(R.id.iv_my_down).performClick();
		TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// Item 0 is bitrate 1, so the file is c3v1_1.mp4 in the SDK's download dir.
		final File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), "c3v1_1.mp4");
		TestUtil.waitFor(() -> file.exists());
		List<DownloadInfo> rows = new DBservice(a).getDownloadFilesByVid("c3v1", "1");
		assertEquals(1, rows.size());
		// The row carries course 3's id and name, taken from the extras.
		assertEquals("3", rows.get(0).getCid());
		assertEquals("数据透视表实战", rows.get(0).getCoursename());
	}
}
