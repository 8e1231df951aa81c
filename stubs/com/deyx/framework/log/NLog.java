// Replacement of the maker's framework module (not served anywhere): formatted debug logging.
package com.deyx.framework.log;

import android.util.Log;

public class NLog {
	public static void d(String tag, String format, Object... args) {
		Log.d(tag, args.length == 0 ? format : String.format(format, args));
	}

	public static void e(String tag, String format, Object... args) {
		Log.e(tag, args.length == 0 ? format : String.format(format, args));
	}
}
