// Replacement of the maker's framework module (not served anywhere): holds the application context for the app's code.
package com.deyx.framework.app;

import android.content.Context;

import java.io.File;

public class AppConfigure {
	private static Context sContext;

	public static void init(Context context) {
		sContext = context.getApplicationContext();
	}

	public static Context getAppContext() {
		return sContext;
	}

	/** A folder of the app's own files under that name, made when missing. */
	public static String getDir(String name) {
		File dir = sContext.getDir(name, Context.MODE_PRIVATE);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
