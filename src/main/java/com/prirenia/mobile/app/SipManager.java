/*
 * Loads the SIP library the caller names, and registers the saved account with the stored SIP
 * settings; initSip repeats that registration using the application context.
 */
package com.prirenia.mobile.app;

import android.content.Context;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.sip.SipStack;

/**
 * SIP 账号管理：加载服务器下发的 SIP 库，用当前账号和 SIP 配置注册
 */
public class SipManager {
	private static final String TAG = "SipManager";

	/** 加载 SIP 库 */
	public static void loadSo(String sipLib) {
		SipStack.load(sipLib);
	}

	/** SIP 服务器变了，重新注册 */
	public static void initSip() {
		AddSipAccount(AppConfigure.getAppContext());
	}

	/** 用当前账号注册 SIP */
	public static void AddSipAccount(Context context) {
		// Values are read at call time; with no saved account, uid and password are empty strings,
		// and the result is only logged.
		boolean ok = SipStack.register(UserConfApp.getUid(context), UserConfApp.getPwd(context),
				SipConfApp.getServer(context), SipConfApp.getRealm(context), SipConfApp.getPort(context),
				SipConfApp.getTranstype(context));
		LogUtils.d(TAG, "AddSipAccount " + ok);
	}
}
