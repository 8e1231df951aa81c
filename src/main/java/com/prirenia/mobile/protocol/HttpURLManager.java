package com.prirenia.mobile.protocol;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.yiyi.R;

/**
 * Base URLs of the server, from the setting {@code server_urls}; a failed request may switch to the next one.
 */
public class HttpURLManager {
	private static HttpURLManager sInstance;
	private String[] mUrls;
	/**
	 * Index into mUrls; starts at 0, the first configured address.
	 */
	private int mCurrent;

	private HttpURLManager() {
		mUrls = AppConfigure.getAppContext().getResources().getStringArray(R.array.server_urls);
	}

	public static synchronized HttpURLManager getInstance() {
		if (sInstance == null)
			sInstance = new HttpURLManager();
		return sInstance;
	}

	/** 接口的完整地址，接口名带不带前导 "/" 都可以 */
	public String getURLPath(String name) {
		// Throws if server_urls is empty. Example: base "x/" and name "a" give "x/a".
		String base = mUrls[mCurrent];
		if (base.endsWith("/"))
			base = base.substring(0, base.length() - 1);
		return base + (name.startsWith("/") ? name : "/" + name);
	}

	/** 换到下一个备用地址；没有别的地址时返回 false */
	public synchronized boolean swichURL() {
		if (mUrls.length < 2)
			return false;
		// Wraps around: with three addresses, index 2 goes back to 0.
		mCurrent = (mCurrent + 1) % mUrls.length;
		return true;
	}
}
