// Plain stand-in of the native SIP stack (a device library loaded from the server's sip_lib, not available here):
// it keeps the loaded library and the registered account, and places no calls.
package com.prirenia.sip;

public class SipStack {
	private static String sLibrary;
	private static String sAccount;

	public static void load(String library) {
		sLibrary = library;
	}

	public static String getLibrary() {
		return sLibrary;
	}

	/** 以 user@server:port 注册账号，返回是否注册 */
	public static boolean register(String user, String pwd, String server, String realm, int port, int transport) {
		if (sLibrary == null || server == null || server.length() == 0)
			return false;
		sAccount = user + "@" + server + ":" + port;
		return true;
	}

	public static String getAccount() {
		return sAccount;
	}
}
