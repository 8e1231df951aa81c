package com.prirenia.mobile;

import com.prirenia.yiyi.R;

import server.Backend;

/** The app's own Application with the backend stand-in started first on the address of the setting server_url. */
public class BackendApplication extends YXApplication {
	public static Backend backend;

	@Override
	public void onCreate() {
		if (backend != null)
			backend.stop();
		backend = new Backend(java.net.URI.create(getString(R.string.server_url)).getPort(), getString(R.string.sign_key));
		backend.start();
		super.onCreate();
	}
}
