/*
 * Checks MainActivity as launched from the package's launch intent. It covers that home shows
 * first, that each radio button switches the tab and alone turns blue, that the type extra picks
 * the my or course tab, and the back key's exit rule. launch builds the activity through setup(),
 * and assertTab checks both the current tab's activity class and the text colour of every radio
 * button. The back test depends on wall-clock time, which is why it sleeps instead of advancing
 * the looper.
 */
package com.brivivia.edutrain.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.RadioButton;

import com.brivivia.edutrain.R;
import com.brivivia.edutrain.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The launcher's MainActivity, its four tabs, the "type" extra and back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * All four tab buttons are checked together, so a colour left on a button that is not chosen
	 * fails the test.
	 */
	private static final int[] RADIOS = { R.id.TabHome, R.id.TabCourse, R.id.TabInspirational, R.id.TabMy };

	private server.Server server;

	@Before
	public void setUp() throws Exception {
		server = TestUtil.startServer();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** MainActivity as the launcher starts it, with extra "type" when type is not 0. */
	private static TabActivity launch(int type) {
		// Uses the package's launch intent, so the activity gets the action and categories the
		// launcher sends.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (type != 0) {
			intent.putExtra("type", type);
		}
		return (TabActivity) Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** The shown tab's activity is of the given class and only radio button chosen is blue. */
	private static void assertTab(TabActivity main, int chosen, Class<?> screen) {
		assertEquals(screen, main.getLocalActivityManager().getCurrentActivity().getClass());
		for (int id : RADIOS) {
			int colour = ((RadioButton) main.findViewById(id)).getCurrentTextColor();
			assertEquals(Color.parseColor(id == chosen ? "#005ab4" : "#636363"), colour);
		}
	}

	private static void back(TabActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void launcherShowsHomeAndEachRadioButtonBringsItsTabInBlue() {
		TabActivity main = launch(0);
		assertTab(main, R.id.TabHome, IndexActivity.class);
		Class<?>[] screens = { CourseListActivity.class, ComboActivity.class, MyActivity.class, IndexActivity.class };
		int[] order = { R.id.TabCourse, R.id.TabInspirational, R.id.TabMy, R.id.TabHome };
		for (int i = 0; i < order.length; i++) {
			// The order ends back on home, so returning to a tab that was already created is
			// checked as well.
			main.findViewById(order[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTab(main, order[i], screens[i]);
		}
	}

	@Test
	public void typeExtraOneOpensMyAndTwoOpensCourse() {
		assertTab(launch(1), R.id.TabMy, MyActivity.class);
		assertTab(launch(2), R.id.TabCourse, CourseListActivity.class);
	}

	@Test
	public void backToastsFirstAndExitsOnlyWhenPressedAgainWithinTwoSeconds() throws Exception {
		TabActivity main = launch(0);
		// The first press only shows the exit prompt toast.
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		Thread.sleep(2100); // MainActivity times the presses with System.currentTimeMillis()
		// More than two seconds after the first press, a press counts as a first press again: a
		// second toast, and no finish.
		back(main);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());

		// This press comes right after the previous one, within two seconds, so the activity
		// finishes, the home tab finishes with it and the process is killed.
		back(main);
		assertTrue(main.isFinishing());
		assertTrue(main.getLocalActivityManager().getActivity("home").isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
