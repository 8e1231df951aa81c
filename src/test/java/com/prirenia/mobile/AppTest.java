package com.prirenia.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.prirenia.mobile.app.UserConfApp;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import server.Backend;

/** Base of the app's tests: the app with a fresh backend stand-in, and waiting for replies on the main looper. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BackendApplication.class)
public abstract class AppTest {

	protected Application app() {
		return RuntimeEnvironment.getApplication();
	}

	protected Backend backend() {
		return BackendApplication.backend;
	}

	/** An account known to the backend and saved in the app as logged in. */
	protected void login(String phone, String pwd) {
		// The backend knows the account and the app has it saved as valid, so screens start logged
		// in.
		backend().addAccount(phone, pwd);
		UserConfApp.saveAccount(app(), phone, phone, pwd);
		UserConfApp.setAccountValid(app(), true);
	}

	/** Runs the main looper until the condition holds (replies arrive from worker threads). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		// Idles the main looper before each check so posted replies run; fails after 10 seconds.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			// The sleep gives worker threads time to post their replies.
			Thread.sleep(20);
		}
	}

	/** Lets pending requests finish and their results reach the main thread. */
	protected void settle() throws Exception {
		// 15 rounds of 20 ms, about 300 ms, with no condition to wait for.
		for (int i = 0; i < 15; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
