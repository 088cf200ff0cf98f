/*
 * Tests SelfhelpInfoActivity as it is opened from SelfhelpActivity's grid, against a test server.
 * open() taps the grid's second story and builds the detail from the started Intent, waiting until
 * the title is filled. The main test logs in first, then checks in turn the detail text, playing,
 * related stories, comments, sharing and a download of the story last played. The second test
 * skips login, so a tap on play leads to the login screen.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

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
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.demo.DBservice;
import com.brivivia.edutrain.entity.Selfhelp;
import com.brivivia.edutrain.entity.SelfhelpDetail;
import com.brivivia.edutrain.entity.User;
import com.brivivia.edutrain.entity.ViedoComment;
import com.easefun.polyvsdk.PolyvSDKClient;
import com.easefun.polyvsdk.ijk.IjkVideoView;

import java.io.File;

/** The inspirational detail, opened from the inspirational grid. */
@RunWith(RobolectricTestRunner.class)
public class SelfhelpInfoActivityTest {

	private server.Server server;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Taps the second story of SelfhelpActivity's grid and opens the detail with its intent. */
	private SelfhelpInfoActivity open() throws Exception {
		SelfhelpActivity list = Robolectric.buildActivity(SelfhelpActivity.class).setup().get();
		// PullToRefreshGridView wraps the real GridView, which getRefreshableView returns.
		GridView grid = ((PullToRefreshGridView) list.findViewById(R.id.gv_selfhelp)).getRefreshableView();
		// The grid needs more than one item so that position 1 exists.
		TestUtil.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
		shadowOf(grid).performItemClick(1);
		Intent intent = shadowOf(list).getNextStartedActivity();
		SelfhelpInfoActivity a = Robolectric.buildActivity(SelfhelpInfoActivity.class, intent).setup().get();
		// The detail is filled after setup, so the test waits for a non-empty title.
		TestUtil.waitFor(() -> text(a, R.id.tv_course_info_name).length() > 0);
		return a;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void detailPlaysCommentsSharesAndDownloads() throws Exception {
		User.Users user = TestUtil.login("13800000000", "123456");
		SelfhelpInfoActivity a = open();
		Intent intent = a.getIntent();
		SelfhelpDetail.SelfhelpDetailModel d = ApiUserCenter.GetSelfHelpDetail(intent.getStringExtra("SelfhelpId")).data;
		// The title shown joins the server's name and remark with a hyphen.
		assertEquals(d.getName() + "-" + d.getRemark(), text(a, R.id.tv_course_info_name));
		assertEquals("励志分享：" + d.getContent(), text(a, R.id.tv_course_info_jieshao));

		// play: the server is asked (and keeps a study record), then the video view plays the story's vid
		IjkVideoView video = (IjkVideoView) a.findViewById(R.id.videoview);
		a.findViewById(R.id.iv_course_info_play).performClick();
		TestUtil.waitFor(() -> shadowOf(video).getVideoURIString() != null);
		// The played address must end with this story's vid and bitrate=1.
		assertTrue(shadowOf(video).getVideoURIString().endsWith("vid=" + d.getVid() + "&bitrate=1"));
		// The first study record on the server is the vid just played, which depends on the login
		// at the start of the test.
		assertEquals(d.getVid(), ApiUserCenter.getUserVideoRecord(null, user.getUser_id(), "1", "20").data.list1.get(0).getVid());

		// related: stories of the same type; a tap plays that story
		a.findViewById(R.id.ll_xg).performClick();
		ListView related = (ListView) a.findViewById(R.id.lv_course_info_kc);
		TestUtil.waitFor(() -> related.getAdapter() != null);
		assertTrue(related.getAdapter().getCount() > 1);
		// Every related story carries the SelfhelpType sent in the opening Intent.
		for (int i = 0; i < related.getAdapter().getCount(); i++) {
			assertEquals(intent.getStringExtra("SelfhelpType"),
					((Selfhelp.SelfhelpList.SelfhelpModel) related.getAdapter().getItem(i)).getType());
		}
		String vid = ((Selfhelp.SelfhelpList.SelfhelpModel) related.getAdapter().getItem(3)).getVid();
		shadowOf(related).performItemClick(3);
		// The trailing "&" makes the match require the whole vid, not just its start.
		assertTrue(shadowOf(video).getVideoURIString().contains("vid=" + vid + "&"));

		// comments: none yet, an empty one is refused, a sent one is listed after the reload
		a.findViewById(R.id.ll_pl).performClick();
		TestUtil.waitFor(() -> "暂无评论".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.btn_submit_comment).performClick();
		// An empty comment is refused with a toast before anything is sent.
		assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.et_comment_content)).setText("很受鼓舞");
		a.findViewById(R.id.btn_submit_comment).performClick();
		ListView comments = (ListView) a.findViewById(R.id.lv_course_info_pl);
		TestUtil.waitFor(() -> comments.getAdapter() != null);
		// The new comment is item 0 of the reloaded list.
		assertEquals("很受鼓舞",
				((ViedoComment.ViedoCommentList.ViedoCommentModel) comments.getAdapter().getItem(0)).getContent());

		a.findViewById(R.id.iv_my_share).performClick();
		// Sharing starts the system chooser.
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		// download of the story last played: the video info allows three bitrates, 高清 is bitrate 2
		a.findViewById(R.id.iv_my_down).performClick();
		TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(3, dialog.getListView().getAdapter().getCount());
		// The second of the three choices is stored with bitrate 2, as the row read next confirms.
		shadowOf(dialog).clickOnItem(1);
		assertEquals("下载开始", ShadowToast.getTextOfLatestToast());
		assertEquals(2, new DBservice(a).getDownloadFilesByVid(vid, user.getUser_id()).get(0).getBitrate());
		// The file name carries the bitrate, so bitrate 2 gives vid_2.mp4.
		File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), vid + "_2.mp4");
		TestUtil.waitFor(file::exists);
	}

	@Test
	public void playWhileLoggedOutOpensLogin() throws Exception {
		// No login in this test: setUp only starts the server.
		SelfhelpInfoActivity a = open();
		// 未播放时转屏
		a.onConfigurationChanged(a.getResources().getConfiguration());
		a.findViewById(R.id.iv_course_info_play).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen receives iType 1.
		assertEquals(1, next.getIntExtra("iType", 0));
	}
}
