package com.prirenia.mobile;

import android.os.SystemClock;
import android.provider.CallLog;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.ContactManager;

import com.prirenia.yiyi.R;

import org.robolectric.Robolectric;

import device.CallLogProvider;
import device.ContactsProvider;
import server.Backend;

/**
 * The app's own Application with the backend stand-in started first on the address of the setting server_url,
 * and the device's contacts and call log stand-ins registered.
 */
public class BackendApplication extends YXApplication {
	/**
	 * Static so tests reach the backend started for the current Application; it is replaced on
	 * every onCreate.
	 */
	public static Backend backend;

	/**
	 * Waits at most 200 × 10 ms, two seconds, for the previous load to end.
	 */
	@Override
	public void onCreate() {
		// a contacts load started by the previous test ends before this one's begins
		for (int i = 0; i < 200 && ContactManager.isloadContact; i++)
			SystemClock.sleep(10);
		// The previous test's backend is stopped first so its port is free.
		if (backend != null)
			backend.stop();
		// Port taken from server_url so the app's requests reach it; both sides sign with
		// sign_key.
		backend = new Backend(java.net.URI.create(getString(R.string.server_url)).getPort(), getString(R.string.sign_key));
		backend.start();
		// Providers are registered before seed and super.onCreate, so the start-up loads read the
		// seeded data.
		Robolectric.buildContentProvider(ContactsProvider.class).create(ContactsProvider.AUTHORITY);
		Robolectric.buildContentProvider(CallLogProvider.class).create(CallLog.AUTHORITY);
		seed();
		// the image loader is static: the previous test's one still points at that test's folders
		if (ImageLoader.getInstance().isInited())
			ImageLoader.getInstance().destroy();
		super.onCreate();
	}

	/** Data a test puts on the device before the app starts. */
	protected void seed() {
	}
}
