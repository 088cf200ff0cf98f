/*
 * Covers the app-update flow: the version check when MainActivity starts and when the settings'
 * update row is tapped, run against a local server whose offered version a test can raise with
 * setVersion. A newer version shows the release notes in a dialog; accepting downloads the APK
 * behind a progress dialog and then starts an install intent, while declining downloads nothing.
 * An equal version shows no dialog, and an unreachable server gives the network-error toast.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check at MainActivity's start and from the settings' row. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * One test replaces this with a new server, so tearDown always stops whichever one is running.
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

	/**
	 * Opens settings, taps the update row and waits until the given toast is the latest, then
	 * returns the screen for further checks.
	 */
	private static MySetActivity checkFromSettings(final String toast) throws Exception {
		MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
		set.findViewById(R.id.rl_myset_update).performClick();
		TestUtil.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		return set;
	}

	@Test
	public void newerVersionAtStartShowsNotesThenDownloadsTheApkWithProgressAndInstallsIt() throws Exception {
		// A code above the one the server starts with, so the check finds an update.
		server.setVersion(10010);
		Robolectric.buildActivity(MainActivity.class).setup();
		TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1. 新增套餐课程\n2. 修复已知问题", shadowOf(notice).getMessage().toString());

		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the click's queued main-thread work so the progress dialog exists before it is
		// fetched.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The install intent is started only after the download ends, so its arrival marks
		// completion.
		TestUtil.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("EduTrain_10010.apk", apk.getName());
		// Any app/ file on this server is 100000 filler bytes, and the file name carries the
		// version code 10010.
		assertEquals(100000, apk.length());
	}

	@Test
	public void sameVersionStartShowsNothingAndSettingsSayItIsTheLatest() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		checkFromSettings("已经是最新版本");
		// Pumps the main looper for roughly 200 ms so that a late dialog from the start-up check
		// would already be showing when null is asserted.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void settingsCheckWithoutServerToastsTheNetworkError() throws Exception {
		// Stopped before the tap, so the request cannot connect.
		server.stop();
		checkFromSettings("网络连接失败，请检查网络设置");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// A new server so that tearDown has a running one to stop.
		server = TestUtil.startServer();
	}

	@Test
	public void newerVersionFromSettingsCanBePutOffWithoutDownloading() throws Exception {
		server.setVersion(10010);
		MySetActivity set = Robolectric.buildActivity(MySetActivity.class).setup().get();
		set.findViewById(R.id.rl_myset_update).performClick();
		TestUtil.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Declining dismisses the notice without opening another dialog (it is still the latest
		// one) and starts no activity.
		assertFalse(notice.isShowing());
		assertEquals(notice, ShadowDialog.getLatestDialog());
		assertNull(shadowOf(set).getNextStartedActivity());
	}
}
