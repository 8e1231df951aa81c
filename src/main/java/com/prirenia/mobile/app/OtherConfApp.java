/*
 * Keeps app-wide settings in the private "other_conf" SharedPreferences file, and keeps in-memory
 * server replies in static fields. Each save writes one key, or three for dial test, and commits
 * synchronously. Each getter reads with a fixed default, "" for strings unless noted otherwise.
 * The static fields start null or at their initial values and live only for the process.
 * haveNewVersion compares updatePojo's version with the installed version name segment by segment.
 */
package com.prirenia.mobile.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.util.AndroidUtil;

import com.prirenia.mobile.protocol.pojo.Account2Pojo;
import com.prirenia.mobile.protocol.pojo.IotCardsPojo;
import com.prirenia.mobile.protocol.pojo.IotGoodsPojo;
import com.prirenia.mobile.protocol.pojo.MoneyPojo;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;
import com.prirenia.mobile.protocol.pojo.UpdatePojo;
import com.prirenia.yiyi.R;

/**
 * 其它配置：服务端下发的配置、广告、引导与拨号设置，以及内存中的用户数据
 */
public class OtherConfApp {
	/**
	 * Every key below lives in this one file; renaming it would leave every stored value
	 * unreachable.
	 */
	private static final String PREFS_NAME = "other_conf";

	/** 用户信息 */
	public static RcmdUserPojo rcmdPojo;
	/** 账户统计 */
	public static Account2Pojo actPojo;
	/** 余额 */
	public static MoneyPojo moneyPojo;
	/** 物联卡列表 */
	public static IotCardsPojo cardsPojo;
	/** 流量商品 */
	public static IotGoodsPojo iotPojo;
	/** 升级信息（update） */
	public static UpdatePojo updatePojo;
	/** 用户信息上次刷新时间 */
	public static long refreshTime = 0L;
	/** 用户信息刷新间隔：5分钟 */
	public static long refresh_limit_time = 5 * 60 * 1000L;
	/** 最后一条通知 */
	public static String noticeId;
	/** 切换了账号 */
	public static boolean swithcLogin = false;
	/** 开屏时间 */
	public static long adSplashTime = 0L;

	/**
	 * These key strings are stored on the device. Changing one leaves its previously saved value
	 * unreadable under the new key.
	 */
	private static final String CONF_ETAG = "conf_etag";
	private static final String PAY_PWD = "pay_pwd";
	private static final String EXPLAIN_URL = "explain_url";
	private static final String WAP_URL = "wap_url";
	private static final String SERVICE_PHONE = "service_phone";
	private static final String WX = "cs_wx";
	private static final String QQ = "cs_qq";
	private static final String WX_NUMBER = "wxopen";
	private static final String MALL_URL = "mall_url";
	private static final String OPEN_DIRECT = "open_direct";
	private static final String TITLE_MSG = "title_msg";
	private static final String SHARE_QQ_ID = "share_qq_id";
	private static final String QQ_KEY = "share_qq_key";
	private static final String WX_APPID = "share_wx_id";
	private static final String WX_KEY = "share_wx_key";
	private static final String WIFI_TOGGLE = "wifi_toggle";
	private static final String WIFI_TOGGLE_STATES = "wifi_toggle_states";
	private static final String COMPANY_NAME = "company_name";
	private static final String COPYRIGHT = "copyright";
	private static final String GOODS = "goods";
	private static final String FLOW_GOODS = "flow_goods";
	private static final String DIAL_TEST_URL = "dial_test_url";
	private static final String DIAL_TEST_INTERVAL = "dial_test_interval";
	private static final String DIAL_TEST_TIMEOUT = "dial_test_timeout";
	private static final String DIAL_MSG = "dial_msg";
	private static final String AD_ETAG = "ad_etag";
	private static final String ADS = "ads";
	private static final String DISCOVERY = "discovery";
	private static final String KEY_BG = "key_bg";
	private static final String KEY_VOICE = "key_voice";
	private static final String KEY_BOARD_BG = "key_board_bg";
	private static final String KEY_BOARD_VOICE = "key_board_voice";
	private static final String TONE_OPEN = "tone_open";
	/**
	 * SMG_QUERY_TIME is stored as a long and SMG_LAST_TIME as a string. Each must be read with the
	 * matching getter, or SharedPreferences throws ClassCastException.
	 */
	private static final String SMG_QUERY_TIME = "smg_query_time";
	private static final String SMG_LAST_TIME = "smg_last_time";
	private static final String NOTICE2 = "notice2";
	/**
	 * Stored as an int through putInt and read back with getInt.
	 */
	private static final String NEW_NOTICE = "new_notice";
	private static final String RCMD_INFO = "rcmd_info";
	private static final String IS_FAST = "is_fast";
	private static final String SPLASH = "splash";
	private static final String GUIDE = "guide";
	private static final String PULL_GUIDE = "pull_guide";
	private static final String IS_DISPLAY = "is_display";
	private static final String IS_MEDIA = "is_media";
	private static final String DIRECT_34G = "direct_34g";
	private static final String AUTO_RING = "auto_ring";
	private static final String BLACK_SCREEN = "black_screen";
	private static final String LOCATION_CODE = "location_code";

	/**
	 * Looks the preferences up on every call. Android caches SharedPreferences instances by name,
	 * so the file is not reread each time.
	 */
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static void putString(Context context, String key, String value) {
		// commit writes to disk on the calling thread before returning. The boolean result is not
		// used.
		sp(context).edit().putString(key, value).commit();
	}

	private static String getString(Context context, String key) {
		// A missing key reads as "".
		return sp(context).getString(key, "");
	}

	private static void putBoolean(Context context, String key, boolean value) {
		sp(context).edit().putBoolean(key, value).commit();
	}

	private static void putInt(Context context, String key, int value) {
		sp(context).edit().putInt(key, value).commit();
	}

	// ---------------- 服务端配置 conf ----------------

	public static void saveConfEtag(Context context, String etag) {
		putString(context, CONF_ETAG, etag);
	}

	public static void savePayPwd(Context context, String payPwd) {
		putString(context, PAY_PWD, payPwd);
	}

	public static void saveExplainUrl(Context context, String url) {
		putString(context, EXPLAIN_URL, url);
	}

	public static void saveWapUrl(Context context, String url) {
		putString(context, WAP_URL, url);
	}

	public static void saveServicePhone(Context context, String phone) {
		putString(context, SERVICE_PHONE, phone);
	}

	public static String getServicePhone(Context context) {
		return getString(context, SERVICE_PHONE);
	}

	public static void savewx(Context context, String wx) {
		putString(context, WX, wx);
	}

	public static void saveQQ(Context context, String qq) {
		putString(context, QQ, qq);
	}

	public static void saveWXNumber(Context context, String wxopen) {
		putString(context, WX_NUMBER, wxopen);
	}

	public static void saveMallUrl(Context context, String url) {
		putString(context, MALL_URL, url);
	}

	/**
	 * Saved as a boolean; no getter for it appears in this class.
	 */
	public static void saveOpenDirect(Context context, boolean open) {
		putBoolean(context, OPEN_DIRECT, open);
	}

	public static void saveTitleMsg(Context context, String msg) {
		putString(context, TITLE_MSG, msg);
	}

	public static void saveShareQqId(Context context, String id) {
		putString(context, SHARE_QQ_ID, id);
	}

	public static String getShareQqId(Context context) {
		return getString(context, SHARE_QQ_ID);
	}

	public static void saveQqKey(Context context, String key) {
		putString(context, QQ_KEY, key);
	}

	public static String getQqKey(Context context) {
		return getString(context, QQ_KEY);
	}

	public static void saveWxAppid(Context context, String appid) {
		putString(context, WX_APPID, appid);
	}

	public static String getWxAppid(Context context) {
		return getString(context, WX_APPID);
	}

	public static void saveWxKey(Context context, String key) {
		putString(context, WX_KEY, key);
	}

	public static String getWxKey(Context context) {
		return getString(context, WX_KEY);
	}

	/** 服务端下发的wifi开关 */
	public static void saveWifiToggle(Context context, boolean on) {
		putBoolean(context, WIFI_TOGGLE, on);
	}

	public static void saveCompanyName(Context context, String name) {
		putString(context, COMPANY_NAME, name);
	}

	public static void saveCopyright(Context context, String copyright) {
		putString(context, COPYRIGHT, copyright);
	}

	public static void saveGoods(Context context, String goods) {
		putString(context, GOODS, goods);
	}

	/** 充值商品列表 JSON */
	public static String getGoods(Context context) {
		return getString(context, GOODS);
	}

	public static void saveFlowGoods(Context context, String flowGoods) {
		putString(context, FLOW_GOODS, flowGoods);
	}

	public static String getFlowGoods(Context context) {
		return getString(context, FLOW_GOODS);
	}

	public static void setDialTest(Context context, String url, String interval, String timeout) {
		// All three values go into one editor and one commit, so they are written together.
		sp(context).edit().putString(DIAL_TEST_URL, url).putString(DIAL_TEST_INTERVAL, interval)
				.putString(DIAL_TEST_TIMEOUT, timeout).commit();
	}

	public static void saveDialMsg(Context context, String dialMsg) {
		putString(context, DIAL_MSG, dialMsg);
	}

	// ---------------- 广告配置 ads_conf ----------------

	public static String getAdEtag(Context context) {
		return getString(context, AD_ETAG);
	}

	public static void saveAdEtag(Context context, String etag) {
		putString(context, AD_ETAG, etag);
	}

	/** 广告：按页面编号存放的广告数组 JSON */
	public static void saveADS(Context context, String ads) {
		putString(context, ADS, ads);
	}

	public static String getADS(Context context) {
		return getString(context, ADS);
	}

	public static void saveDiscovery(Context context, String discovery) {
		putString(context, DISCOVERY, discovery);
	}

	/** 可选的键盘背景列表 */
	public static void saveKeyBg(Context context, String keyBg) {
		putString(context, KEY_BG, keyBg);
	}

	/** 可选的按键音列表 */
	public static void saveKeyVoice(Context context, String keyVoice) {
		putString(context, KEY_VOICE, keyVoice);
	}

	/** 当前键盘背景，图片地址；默认为自带背景（drawable://） */
	public static String getKeyBoardBg(Context context) {
		return sp(context).getString(KEY_BOARD_BG, "drawable://" + R.drawable.bg_keyboard_default);
	}

	/** 当前按键音名称 */
	public static String getKeyBoardVoice(Context context) {
		// The default is the localized key_voice_default string from resources.
		return sp(context).getString(KEY_BOARD_VOICE, context.getString(R.string.key_voice_default));
	}

	/** 按键音是否开启 */
	public static boolean getIsToneOpen(Context context) {
		// Key tone is on by default.
		return sp(context).getBoolean(TONE_OPEN, true);
	}

	/** 可选的键盘背景列表 JSON */
	public static String getKeyBg(Context context) {
		return getString(context, KEY_BG);
	}

	public static void saveKeyBoardBg(Context context, String bg) {
		putString(context, KEY_BOARD_BG, bg);
	}

	public static void saveKeyBoardVoice(Context context, String voice) {
		putString(context, KEY_BOARD_VOICE, voice);
	}

	public static void saveIsToneOpen(Context context, boolean open) {
		putBoolean(context, TONE_OPEN, open);
	}

	// ---------------- 通知 ----------------

	public static void saveSMGQueryTime(Context context, long time) {
		// Stored as a long, unlike SMG_LAST_TIME, which is stored as a string.
		sp(context).edit().putLong(SMG_QUERY_TIME, time).commit();
	}

	public static void saveSMGLastTime(Context context, String lastTime) {
		putString(context, SMG_LAST_TIME, lastTime);
	}

	/** 上次取通知的服务器时间，秒 */
	public static String getSMGLastTime(Context context) {
		return getString(context, SMG_LAST_TIME);
	}

	public static void saveNotice2(Context context, String notice) {
		putString(context, NOTICE2, notice);
	}

	/** 新通知条数 */
	public static void saveNewNotice(Context context, int count) {
		putInt(context, NEW_NOTICE, count);
	}

	public static int haveNewNotice(Context context) {
		// Returns 0 when nothing has been saved.
		return sp(context).getInt(NEW_NOTICE, 0);
	}

	/** update 答复的版本比已装的新（按点分的各段数字比） */
	public static boolean haveNewVersion() {
		// Returns false while there is no update reply.
		if (updatePojo == null)
			return false;
		String[] latest = updatePojo.data.version.split("\\.");
		String[] current = AndroidUtil.getVersionName(AppConfigure.getAppContext()).split("\\.");
		// Loops to the longer of the two segment counts and treats a missing segment as 0. "1.2"
		// against "1.2.0" is equal and gives false. "1.10" against "1.9" gives 10 - 9 > 0, so
		// true. The first differing segment decides.
		for (int i = 0; i < latest.length || i < current.length; i++) {
			// Each segment must be a plain integer; otherwise Integer.parseInt throws
			// NumberFormatException.
			int diff = (i < latest.length ? Integer.parseInt(latest[i]) : 0) - (i < current.length ? Integer.parseInt(current[i]) : 0);
			if (diff != 0)
				return diff > 0;
		}
		return false;
	}

	// ---------------- 用户信息 ----------------

	public static void saveRcmdInfo(Context context, String json) {
		putString(context, RCMD_INFO, json);
	}

	public static String getRcmdInfo(Context context) {
		return getString(context, RCMD_INFO);
	}

	/** 代理入口，来自用户信息 */
	public static String getAgentUrl(Context context) {
		// Read only from memory; returns "" until rcmdPojo is set. The context is not used.
		return rcmdPojo == null ? "" : rcmdPojo.agent_url;
	}

	// ---------------- 引导与设置 ----------------

	public static void saveIsFast(Context context, boolean fast) {
		putBoolean(context, IS_FAST, fast);
	}

	/** 快速回拨 */
	public static boolean getIsFast(Context context) {
		// Fast callback is off by default.
		return sp(context).getBoolean(IS_FAST, false);
	}

	/** 首次启动 */
	public static boolean getSplash(Context context) {
		// Returns true until setSplash(context, false) is stored.
		return sp(context).getBoolean(SPLASH, true);
	}

	public static void setSplash(Context context, boolean splash) {
		putBoolean(context, SPLASH, splash);
	}

	/** 新手引导步骤，-1 为无引导 */
	public static int getGuide(Context context) {
		// Returns -1 when no step has been saved.
		return sp(context).getInt(GUIDE, -1);
	}

	/** 下拉引导：0 未引导，1 已下拉一次，-1 结束 */
	public static int getPullGuide(Context context) {
		return sp(context).getInt(PULL_GUIDE, 0);
	}

	public static void savePullGuide(Context context, int guide) {
		putInt(context, PULL_GUIDE, guide);
	}

	/** 显示号码 */
	public static boolean getIsDisplay(Context context) {
		// Number display is on by default.
		return sp(context).getBoolean(IS_DISPLAY, true);
	}

	public static void saveIsDisplay(Context context, boolean on) {
		putBoolean(context, IS_DISPLAY, on);
	}

	/** 等待音 */
	public static boolean getIsMedia(Context context) {
		// Off by default.
		return sp(context).getBoolean(IS_MEDIA, false);
	}

	public static void saveIsMedia(Context context, boolean on) {
		putBoolean(context, IS_MEDIA, on);
	}

	/** 3G/4G 直拨 */
	public static boolean isDirect34G(Context context) {
		// Off by default.
		return sp(context).getBoolean(DIRECT_34G, false);
	}

	public static void saveIsDirect34G(Context context, boolean on) {
		putBoolean(context, DIRECT_34G, on);
	}

	/** wifi开关，未设置时用服务端下发的值 */
	public static boolean getWifiToggleStates(Context context) {
		// The user's saved value under WIFI_TOGGLE_STATES wins. Until one is saved, the server's
		// WIFI_TOGGLE is used, and false if neither exists. For example, server true with no user
		// choice gives true, while a saved user false gives false.
		return sp(context).getBoolean(WIFI_TOGGLE_STATES, sp(context).getBoolean(WIFI_TOGGLE, false));
	}

	public static void saveWifiToggleStates(Context context, boolean on) {
		putBoolean(context, WIFI_TOGGLE_STATES, on);
	}

	/** 自动接听 */
	public static boolean getIsAutonRing(Context context) {
		// Auto answer is off by default.
		return sp(context).getBoolean(AUTO_RING, false);
	}

	public static void saveIsAutonRing(Context context, boolean on) {
		putBoolean(context, AUTO_RING, on);
	}

	/** 通话黑屏 */
	public static boolean getIsBlackScreen(Context context) {
		// Off by default.
		return sp(context).getBoolean(BLACK_SCREEN, false);
	}

	public static void saveIsBlackScreen(Context context, boolean on) {
		putBoolean(context, BLACK_SCREEN, on);
	}

	/** 本地区号 */
	public static String getLocationCode(Context context) {
		// Returns "" until a code has been saved.
		return getString(context, LOCATION_CODE);
	}

	public static void saveLocationCode(Context context, String code) {
		putString(context, LOCATION_CODE, code);
	}
}
