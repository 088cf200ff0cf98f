/*
 * Exercises the course detail screen and its pager tabs against a local test server started before
 * and stopped after each test; tearDown also winds down whichever screen controller is current.
 * open looks the course up in the server's course list so it can send the same extras the list
 * would, then builds the screen and waits for its header. The tests cover the header text and the
 * buy bar, and tab taps and swipes moving the cursor. They also cover playing the main and related
 * videos, posting comments through the bottom dialog, and the menu's collect, share, download and
 * feedback items. The last ones check the call dialog, a refused course, and a screen left behind
 * by a second one.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.demo.DBservice;
import com.brivivia.edutrain.demo.DownloadInfo;
import com.brivivia.edutrain.entity.Index;
import com.brivivia.edutrain.entity.OrderInfo;
import com.brivivia.edutrain.widget.ButtomCommentFragment;
import com.easefun.polyvsdk.PolyvSDKClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.List;

/** The course detail (CourseInfoActivity and its MyFragment tabs). */
@RunWith(RobolectricTestRunner.class)
public class CourseInfoActivityTest {
	private server.Server server;
	/**
	 * The screen that tearDown winds down; tests that destroy a screen themselves replace it with
	 * a later open or reassignment, so tearDown never destroys it twice.
	 */
	private ActivityController<CourseInfoActivity> controller;
	private CourseInfoActivity a;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
	}

	@After
	public void tearDown() {
		// Null only when a test fails before any screen was built.
		if (controller != null)
			controller.pause().stop().destroy();
		server.stop();
	}

	/** Opens an Excel course with the extras the course list sends, once its detail shows. */
	private void open(String id) throws Exception {
		Intent intent = new Intent().putExtra("CourseID", id);
		// Searches the first 20 courses the server lists for this query; if the id is not among
		// them, no RCourse extra is sent.
		for (Index.IndexModel.RCourse c : ApiUserCenter.getCourseList(null, "", "111", 1, 20).data.course)
			if (c.getCourse_id().equals(id))
				intent.putExtra("RCourse", c);
		controller = Robolectric.buildActivity(CourseInfoActivity.class, intent).setup();
		a = controller.get();
		// Polls until the header view exists, so open returns only once the detail layout is in
		// place.
		TestUtil.waitFor(() -> a.findViewById(R.id.tv_course_info_name) != null);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Lets the answers that are on their way arrive (for a check that nothing changes). */
	private static void awhile() throws Exception {
		// Fifty rounds of idling plus 10 ms sleeps give background answers about half a second to
		// post back.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** A second of frames: each frame's draw lets the pager scroll on; Robolectric draws none. */
	private void frames() {
		// 60 frames of 16 ms come to about 0.96 s of main-looper time, enough for the pager to
		// settle in these tests.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			a.findViewById(R.id.myviewpager).computeScroll();
		}
	}

	private int cursorLeft() {
		// The cursor moves by its left margin, so once settled this equals the tab width times the
		// page index.
		return ((LinearLayout.LayoutParams) a.findViewById(R.id.cursor).getLayoutParams()).leftMargin;
	}

	private String played() {
		return ((ShadowVideoView) Shadow.extract(a.findViewById(R.id.videoview))).getVideoURIString();
	}

	private void waitPlaying(final String vid) throws Exception {
		// The trailing ampersand keeps a vid such as c1v1 from matching a longer one such as
		// c1v10.
		TestUtil.waitFor(() -> played() != null && played().contains("vid=" + vid + "&"));
	}

	@Test
	public void detailShowsAndTabsFollowTapAndSwipe() throws Exception {
		TestUtil.login("13800000000", "123456");
		open("1");
		assertEquals("Excel 基础入门", text(R.id.tv_course_info_name));
		assertEquals("￥99.00", text(R.id.tv_course_info_price));
		assertEquals("本课程共3课时", text(R.id.tv_course_info_keshi));
		assertEquals("主讲老师：李老师", text(R.id.tv_course_info_laoshi));
		assertEquals("课程介绍：《Excel 基础入门》由李老师主讲，共3课时。", text(R.id.tv_course_info_jieshao));
		// The buy bar comes from a separate asynchronous answer, so it is waited for.
		TestUtil.waitFor(() -> a.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);

		ViewPager pager = (ViewPager) a.findViewById(R.id.myviewpager);
		// One tab's width is the cursor's width, the unit in which the cursor margin is measured.
		int tab = a.findViewById(R.id.cursor).getWidth();
		a.findViewById(R.id.pl).performClick();
		frames();
		// The comments tab is page 2, so the cursor sits two tab widths in.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(2 * tab, cursorLeft());
		pager.beginFakeDrag();
		// Dragging right by a quarter page pulls toward page 1, and the cursor follows the offset
		// mid-drag.
		pager.fakeDragBy(pager.getWidth() / 4);
		assertTrue(cursorLeft() > tab && cursorLeft() < 2 * tab);
		// A quarter plus a half makes three quarters of a page, past halfway, so the pager settles
		// on page 1.
		pager.fakeDragBy(pager.getWidth() / 2);
		pager.endFakeDrag();
		frames();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(tab, cursorLeft());
	}

	@Test
	public void playRelatedVideosAndComments() throws Exception {
		TestUtil.login("13800000000", "123456");
		open("1");
		a.findViewById(R.id.iv_course_info_play).performClick();
		waitPlaying("c1v1");
		// Playing records a view, and the record list leads with the vid just played.
		assertEquals("c1v1", ApiUserCenter.getUserVideoRecord(null, "1", "1", "20").data.list1.get(0).getVid());

		ViewPager pager = (ViewPager) a.findViewById(R.id.myviewpager);
		a.findViewById(R.id.xg).performClick();
		frames();
		final ListView videos = (ListView) a.findViewById(R.id.lv_courseinfo_kc);
		TestUtil.waitFor(() -> videos.getAdapter() != null);
		assertEquals(3, videos.getAdapter().getCount());
		// Row 1 is c1v2; tapping it switches playback to that video.
		shadowOf(videos).performItemClick(1);
		waitPlaying("c1v2");
		// The highlight is applied by posted work, so the looper is idled before the colors are
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0xff005ab4, title(videos, 1).getCurrentTextColor());
		// Only the playing row is highlighted; row 0 is back to the plain color.
		assertEquals(0xff333333, title(videos, 0).getCurrentTextColor());

		// 评论跟随刚播放的视频
		final ListView comments = comment("讲得很清楚");
		assertEquals(1, comments.getAdapter().getCount());
		// The comment is stored under 102, the video id in use after c1v2 played, not the course's
		// first video.
		assertEquals("讲得很清楚", ApiUserCenter.getViedoCommentData(null, "102", "1", "20").data.video_comments.get(0).getContent());
		// a second comment through the dialog, which opens empty again
		a.findViewById(R.id.iv_comments).performClick();
		// The dialog is fetched anew because comment() already used one, and this one must open
		// with an empty box.
		EditText text = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment);
		assertEquals("", text.getText().toString());
		text.setText("再来一条");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment).performClick();
		// The list refreshes from the server after posting, so a count of 2 marks the answer's
		// arrival.
		TestUtil.waitFor(() -> comments.getAdapter().getCount() == 2);
		assertEquals(2, ApiUserCenter.getViedoCommentData(null, "102", "1", "20").data.video_comments.size());

		// 切换页卡之后再播放
		pager.setCurrentItem(0);
		frames();
		a.findViewById(R.id.iv_course_info_play).performClick();
		// Play on the header returns to the first video, so row 0 takes the highlight back while
		// the related tab is off screen.
		TestUtil.waitFor(() -> title(videos, 0).getCurrentTextColor() == 0xff005ab4);

		// 底部评论的Fragment把文字交给创建者
		final String[] said = new String[1];
		// Built directly and not through the screen, so only its callback contract is tested.
		ButtomCommentFragment bottom = new ButtomCommentFragment();
		bottom.setMyInterface(comment -> said[0] = comment);
		bottom.show(a.getFragmentManager(), "comment");
		// Running pending transactions creates the fragment's view before it is used.
		a.getFragmentManager().executePendingTransactions();
		((TextView) bottom.getView().findViewById(R.id.et_comment)).setText("好");
		bottom.getView().findViewById(R.id.btn_comment).performClick();
		// The callback runs synchronously inside the click.
		assertEquals("好", said[0]);
	}

	@Test
	public void aSecondCourseScreenLeavesTheFirstItsCourseAndComments() throws Exception {
		TestUtil.login("13800000000", "123456");
		open("1");
		// Keeps the first screen so it can be used again after the second is destroyed.
		ActivityController<CourseInfoActivity> first = controller;
		open("2");
		// Destroying the second screen must leave the first working with its own course.
		controller.pause().stop().destroy();
		controller = first;
		a = first.get();
		comment("第一门课");
		// The comment lands under 101, course 1's video id here, and not under an id from course
		// 2.
		assertEquals("第一门课", ApiUserCenter.getViedoCommentData(null, "101", "1", "20").data.video_comments.get(0).getContent());
		a.findViewById(R.id.xq).performClick();
		frames();
		// Back on the detail tab, the header still names course 1.
		assertEquals("Excel 基础入门", text(R.id.tv_course_info_name));
	}

	@Test
	public void aRefusedCourseSaysWhyAndNeitherPlayNorTurningCrashes() throws Exception {
		TestUtil.login("13800000000", "123456");
		// Built directly because open looks the course up in the list and then waits for the
		// detail layout.
		controller = Robolectric.buildActivity(CourseInfoActivity.class, new Intent().putExtra("CourseID", "999")).setup();
		a = controller.get();
		// The server refuses course 999, and its reason is shown as the toast.
		TestUtil.waitFor(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
		// Passes if neither this play tap with no course loaded nor the rotation below throws.
		a.findViewById(R.id.iv_course_info_play).performClick();
		// 未播放时转屏
		a.onConfigurationChanged(a.getResources().getConfiguration());
	}

	/** Opens the comments tab, sends text from its bottom dialog and waits for the list. */
	private ListView comment(String text) throws Exception {
		// Tab pl is the comments tab, page 2, as the swipe test shows.
		a.findViewById(R.id.pl).performClick();
		frames();
		a.findViewById(R.id.iv_comments).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_comment)).setText(text);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_comment).performClick();
		final ListView comments = (ListView) a.findViewById(R.id.lv_courseinfo_pl);
		TestUtil.waitFor(() -> comments.getAdapter() != null);
		return comments;
	}

	private static TextView title(ListView list, int row) {
		// Rows exist only after layout, so the list is laid out on each call; 2000 px is tall
		// enough for the rows used here.
		list.layout(0, 0, 320, 2000);
		return (TextView) list.getChildAt(row).findViewById(R.id.tv_items_info_title);
	}

	@Test
	public void buyBarOnlyForAnUnboughtPaidCourseWhenLoggedIn() throws Exception {
		// Logged out, play goes to login and the buy bar never shows.
		open("1");
		a.findViewById(R.id.iv_course_info_play).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Waits out pending answers, since a bar that showed late would otherwise be missed.
		awhile();
		assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
		// 登录之后回到这里就能播放
		TestUtil.login("13800000000", "123456");
		// Pausing and resuming is how the screen picks up the login.
		controller.pause().resume();
		a.findViewById(R.id.iv_course_info_play).performClick();
		waitPlaying("c1v1");
		// Closed by hand before the next open replaces controller, so tearDown never sees it.
		controller.pause().stop().destroy();

		TestUtil.login("13800000000", "123456");
		open("2");
		// Course 2 is free, so there is no buy bar even when logged in.
		assertEquals("免费", text(R.id.tv_course_info_price));
		awhile();
		assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
		controller.pause().stop().destroy();

		// Orders course 4 at 49.00 and has the server mark that order paid, so the course opens as
		// already bought.
		server.pay(ApiUserCenter.GetOrderDetail("1", "4", "49.00", "课程Excel 图表制作").data.getOrderno());
		open("4");
		assertEquals("￥49.00", text(R.id.tv_course_info_price));
		awhile();
		// Already bought, so there is again no bar, although the course has a price.
		assertEquals(View.GONE, a.findViewById(R.id.ll_bottom).getVisibility());
	}

	@Test
	public void menuCollectsSharesDownloadsAndOpensFeedback() throws Exception {
		TestUtil.login("13800000000", "123456");
		open("1");
		a.findViewById(R.id.ll_top_sure).performClick();
		// The menu is a popup window, and its items live in the content view.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		final TextView collect = (TextView) menu.findViewById(R.id.tv_home_collect);
		menu.findViewById(R.id.rl_course_collect).performClick();
		// Collecting toggles: the label switches and the server's collection gains course 1, then
		// loses it on the second tap.
		TestUtil.waitFor(() -> collect.getText().toString().equals("已收藏"));
		assertEquals("1", ApiUserCenter.getCourseCollectionList(null, "1", "1", "20").data.course.get(0).getCourse_id());
		menu.findViewById(R.id.rl_course_collect).performClick();
		TestUtil.waitFor(() -> collect.getText().toString().equals("收藏"));
		assertEquals(0, ApiUserCenter.getCourseCollectionList(null, "1", "1", "20").data.course.size());

		menu.findViewById(R.id.rl_course_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());

		// 未播放时不知道视频
		menu.findViewById(R.id.rl_course_down).performClick();
		TestUtil.waitFor(() -> "请先点击播看视频".equals(ShadowToast.getTextOfLatestToast()));
		a.findViewById(R.id.iv_course_info_play).performClick();
		waitPlaying("c1v1");
		// Once a video is playing, the same item offers a choice of bitrates.
		menu.findViewById(R.id.rl_course_down).performClick();
		TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("选择下载码率", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Item 0 is the first bitrate offered, which is why the file name below ends in _1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("下载开始", ShadowToast.getTextOfLatestToast());
		final File file = new File(PolyvSDKClient.getInstance().getDownloadDir(), "c1v1_1.mp4");
		TestUtil.waitFor(() -> file.exists());
		// The download is also recorded in the local database as one row for this vid and bitrate,
		// with course id 1 and the file's real size.
		List<DownloadInfo> rows = new DBservice(a).getDownloadFilesByVid("c1v1", "1");
		assertEquals(1, rows.size());
		assertEquals("1", rows.get(0).getCid());
		assertEquals(file.length(), rows.get(0).getFilesize());

		menu.findViewById(R.id.rl_course_close).performClick();
		// The menu's close item opens FeedbackActivity.
		assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callDialogAndBuyingEndsUnpaid() throws Exception {
		TestUtil.login("13800000000", "123456");
		open("1");
		a.findViewById(R.id.btn_combo_phone).performClick();
		// The call dialog appears at once, while the buy bar still has to be waited for.
		assertEquals("您确认拨打4000000000 热线电话吗", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		TestUtil.waitFor(() -> a.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE);
		a.findViewById(R.id.btn_combo_pay).performClick();
		TestUtil.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(PayFaillActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// The server's order list leads with the order just placed, for course 1 at its full
		// 99.00.
		OrderInfo.Orders.OrderModel order = ApiUserCenter.GetMyOrderInfo(null, "1", "1", 1, 20).data.ordes.get(0);
		assertEquals("1", order.getProductId());
		assertEquals("99.00", order.getOrderPrice());
	}
}
