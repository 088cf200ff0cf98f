package com.brivivia.edutrain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.brivivia.edutrain.core.ApiUserCenter;
import com.brivivia.edutrain.entity.User;

import java.util.concurrent.Callable;

/** Shared test plumbing: the server stand-in on the setting's port, a bounded wait, a login. */
public final class TestUtil {

	private TestUtil() {
	}

	/** Starts the server stand-in in this JVM on the port of R.string.server_url. */
	public static server.Server startServer() throws Exception {
		String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		return server.Server.start(Uri.parse(url).getPort());
	}

	/** Runs the main looper until done answers true (worker threads answer through it), at most 30 s. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 3000 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", done.call());
	}

	/** Logs in through the server as the app's LoginActivity does and keeps the login. */
	public static User.Users login(String mobile, String password) throws Exception {
		User user = ApiUserCenter.login(mobile, password, "");
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.saveLoginInfo(user.data, mobile);
		return app.getLoginInfo();
	}
}
