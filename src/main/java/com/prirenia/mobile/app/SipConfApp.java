/*
 * Stores SIP connection settings in the private preferences file sip_conf, one key per setting,
 * with a static saver for each key and static getters for server, realm, port and transport type.
 * Each call fetches the preferences through sp(), and every saver commits its single value at
 * once, so the getters see it on their next call. SipManager reads server, realm, port and
 * transport type from here when it registers.
 */
package com.prirenia.mobile.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SIP 配置
 */
public class SipConfApp {
	private static final String PREFS_NAME = "sip_conf";

	private static final String SERVER = "server";
	private static final String SERVER_BK = "server_bk";
	private static final String REALM = "realm";
	private static final String PORT = "port";
	private static final String EXPRIE = "exprie";
	private static final String TRANSTYPE = "transtype";
	private static final String PREFIX_DISPLAY = "prefix_display";
	private static final String PREFIX_HIDE = "prefix_hide";
	private static final String PREFIX_P2P = "prefix_p2p";

	/**
	 * Android caches the preferences object per file name, so repeated lookups here return the
	 * same instance.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getServer(Context context) {
		return sp(context).getString(SERVER, "");
	}

	public static void saveServer(Context context, String server) {
		// commit() writes synchronously on the calling thread, and its success result is ignored.
		sp(context).edit().putString(SERVER, server).commit();
	}

	/** 备用服务器，逗号分隔 */
	public static void saveServerBk(Context context, String servers) {
		sp(context).edit().putString(SERVER_BK, servers).commit();
	}

	public static void saveRealm(Context context, String realm) {
		sp(context).edit().putString(REALM, realm).commit();
	}

	public static String getRealm(Context context) {
		return sp(context).getString(REALM, "");
	}

	public static int getPort(Context context) {
		return sp(context).getInt(PORT, 0);
	}

	/**
	 * Defaults to 0 when never saved, which the saveTranstype convention treats as UDP.
	 */
	public static int getTranstype(Context context) {
		return sp(context).getInt(TRANSTYPE, 0);
	}

	public static void savePort(Context context, int port) {
		sp(context).edit().putInt(PORT, port).commit();
	}

	public static void saveExprie(Context context, int exprie) {
		sp(context).edit().putInt(EXPRIE, exprie).commit();
	}

	/** 1 tcp，0 udp */
	public static void saveTranstype(Context context, int type) {
		sp(context).edit().putInt(TRANSTYPE, type).commit();
	}

	public static void savePrefixDisplay(Context context, String prefix) {
		sp(context).edit().putString(PREFIX_DISPLAY, prefix).commit();
	}

	public static void savePrefixHide(Context context, String prefix) {
		sp(context).edit().putString(PREFIX_HIDE, prefix).commit();
	}

	public static void savePrefixP2P(Context context, String prefix) {
		sp(context).edit().putString(PREFIX_P2P, prefix).commit();
	}
}
