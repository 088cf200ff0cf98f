/*
 * Checks the my tab and MyActivity. Logged out, every row and the head picture lead to login or
 * register. Logged in, the server's points show, each row opens its screen, and a new avatar goes
 * from camera or album through crop to an upload the server keeps. The camera, album and crop apps
 * never run. The test reads the intents MyActivity starts, writes the files those apps would write
 * and hands results back with receiveResult, while MediaStoreStub answers the media store's scan
 * call and album query. A third test saves a user the server does not know and checks that the
 * refusal is shown and that a refused upload changes nothing.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivivia.edutrain.AppContext;
import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;
import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.User;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	/**
	 * The order matters: index i is paired with screens[i] in the logged-in test.
	 */
	private static final int[] ROWS = { R.id.rl_my_record, R.id.rl_my_order, R.id.rl_my_collection, R.id.rl_my_cours,
			R.id.rl_my_download, R.id.rl_my_score, R.id.rl_my_feedback };

	private server.Server server;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutTabOffersLoginAndEveryRowAsksToLogIn() {
		// Extra type 1 makes MainActivity open on the my tab, whose activity is then found by its
		// tab id.
		Intent start = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", 1);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
		Activity my = main.getLocalActivityManager().getActivity("my");
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_my_nologin).getVisibility());
		assertEquals(View.GONE, my.findViewById(R.id.ll_my_login).getVisibility());
		// Logged out, each row starts login with iType 1, the value that reopens the my tab after
		// login.
		for (int row : ROWS) {
			my.findViewById(row).performClick();
			Intent login = shadowOf(my).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
			assertEquals(1, login.getIntExtra("iType", 0));
		}
		my.findViewById(R.id.iv_my_head).performClick();
		assertEquals(LoginActivity.class.getName(), next(my));
		my.findViewById(R.id.btn_my_login).performClick();
		assertEquals(LoginActivity.class.getName(), next(my));
		my.findViewById(R.id.btn_my_reg).performClick();
		assertEquals(RegisterActivity.class.getName(), next(my));
		my.findViewById(R.id.rl_my_site).performClick();
		assertEquals(MySetActivity.class.getName(), next(my));
	}

	@Test
	public void loggedInShowsTheServersPointsOpensEachRowAndUploadsANewAvatar() throws Exception {
		User.Users user = TestUtil.login("13800000000", "123456");
		ApiUserCenter.GetFeedbackSubResult(user.getUser_id(), user.getName(), "好"); // +10 points on the server
		// The controller is kept so this activity can be destroyed before a second one is built.
		ActivityController<MyActivity> controller = Robolectric.buildActivity(MyActivity.class).setup();
		MyActivity my = controller.get();
		TextView points = (TextView) my.findViewById(R.id.tv_my_points);
		assertEquals("体验用户", ((TextView) my.findViewById(R.id.tv_my_name)).getText().toString());
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_my_login).getVisibility());
		// The login stored 100 points, so 110 shows that the tab reads the points again from the
		// server.
		TestUtil.waitFor(() -> "110".equals(points.getText().toString()));

		Class<?>[] screens = { MyStudyRecordActivity.class, MyOrderActivity.class, MyMessageActivity.class,
				MyCollectionActivity.class, MyDownloadTypeActivity.class, MyIntegralActivity.class, FeedbackActivity.class };
		for (int i = 0; i < ROWS.length; i++) {
			my.findViewById(ROWS[i]).performClick();
			assertEquals(screens[i].getName(), next(my));
		}

		// the camera and the crop are the host's: their results are handed back here
		mountMediaStore();
		my.findViewById(R.id.iv_my_head).performClick();
		// Item 0 of the head dialog is the camera; item 1, used later, is the album.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(my).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Stands in for the camera by writing a 400 by 300 PNG at the EXTRA_OUTPUT path, then
		// returns RESULT_OK with no data.
		writePng(photo.getPath(), 400, 300);
		shadowOf(my).receiveResult(camera, Activity.RESULT_OK, null);

		// The camera result leads straight to a crop of that same file, whose output is a separate
		// .jpg path.
		Intent crop = shadowOf(my).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(photo, crop.getData());
		Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		assertTrue(cropped.getPath().endsWith(".jpg"));
		writePng(cropped.getPath(), 200, 200);
		ShadowToast.reset();
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, null);
		TestUtil.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// A width of 200 shows that the head displays the cropped picture, not the 400 by 300
		// photo.
		Bitmap round = ((BitmapDrawable) ((ImageView) my.findViewById(R.id.iv_my_head)).getDrawable()).getBitmap();
		assertEquals(200, round.getWidth());

		// the server keeps the cropped picture under the user's new photo, shown round after a restart
		String pic = ((AppContext) RuntimeEnvironment.getApplication()).getLoginInfo().getPic();
		// The new pic URL saved with the login is fetched and must match the cropped file byte for
		// byte.
		InputStream in = new URL(pic).openStream();
		assertArrayEquals(Files.readAllBytes(new File(cropped.getPath()).toPath()), readAll(in));
		// The first activity is fully taken down before the second MyActivity is built.
		controller.pause().stop().destroy();
		MyActivity again = Robolectric.buildActivity(MyActivity.class).setup().get();
		ImageView head = (ImageView) again.findViewById(R.id.iv_my_head);
		// After the restart, the head loads the saved picture as a circle drawable.
		TestUtil.waitFor(() -> head.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);

		// from the album: the media store resolves the picked picture; the crop file keeps its kind
		MediaStoreStub.picture = photo.getPath().replace(".jpg", ".png");
		Uri picked = Uri.parse("content://media/external/images/media/1");
		head.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent album = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, album.getAction());
		// The chooser result carries the content URI, which the crop takes directly as its input.
		shadowOf(again).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
		crop = shadowOf(again).getNextStartedActivity();
		assertEquals(picked, crop.getData());
		assertTrue(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath().endsWith(".png"));
	}

	@Test
	public void aUserTheServerDoesNotKnowIsToldItsRefusal() throws Exception {
		User.Users stranger = new User.Users();
		stranger.setUser_id("99");
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// A user id the server has no record of is saved as the login, so the start-up request is
		// refused.
		app.saveLoginInfo(stranger, "13999999999");
		MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
		TestUtil.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

		// a new avatar the server refuses: its message, and neither kept nor shown
		mountMediaStore();
		ImageView head = (ImageView) my.findViewById(R.id.iv_my_head);
		Object shown = head.getDrawable();
		head.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(my).getNextStartedActivity();
		writePng(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 400, 300);
		shadowOf(my).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(my).getNextStartedActivity();
		writePng(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), 200, 200);
		ShadowToast.reset();
		shadowOf(my).receiveResult(crop, Activity.RESULT_OK, null);
		TestUtil.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// The stored pic stays empty and the head keeps the very same drawable object, so nothing
		// from the refused upload was applied.
		assertEquals("", app.getLoginInfo().getPic());
		assertSame(shown, head.getDrawable());
	}

	/** The host's media store: a scan hands the file back; the album holds one picture. */
	public static class MediaStoreStub extends ContentProvider {
		/**
		 * Static because Robolectric builds the provider instance itself; the test sets it before
		 * the album pick.
		 */
		static String picture;

		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Expects a projection of one column, which receives the path; a different column
			// count would not fit the one-value row.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { picture });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** The SD card and the host's media store. */
	private static void mountMediaStore() {
		// Marks external storage as mounted and registers the stub under MediaStore.AUTHORITY, so
		// the app's media store calls reach it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ProviderInfo media = new ProviderInfo();
		media.authority = MediaStore.AUTHORITY;
		Robolectric.buildContentProvider(MediaStoreStub.class).create(media);
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Copies in 4 KB chunks until read reports no more bytes, then closes the stream.
		for (int n; (n = in.read(buf)) > 0; ) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	private static void writePng(String path, int w, int h) throws Exception {
		// Creates any missing parent folders, then writes a blank w by h ARGB bitmap as PNG, a
		// format for which the quality argument has no effect.
		new File(path).getParentFile().mkdirs();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
				FileOutputStream out = new FileOutputStream(path);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
