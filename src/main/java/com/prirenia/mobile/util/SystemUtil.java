/*
 * Groups device and app helpers: a plain loading dialog, two-decimal formatting, and telephony ids
 * and network type for request parameters. It also covers MIME lookup, certificate fingerprints
 * and a small account backup file. backupAccount writes uid, phone and password one per line, and
 * restoreAccount reads them back in that order, so the two must change together. getImei, getImsi
 * and getNetworkName catch their exceptions and return fallback strings instead of throwing.
 */
package com.prirenia.mobile.util;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.util.AndroidUtil;
import com.prirenia.mobile.app.UserConfApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 系统相关工具
 */
public class SystemUtil {
	private static final String TAG = "SystemUtil";
	/** 账号备份文件，在应用 files 目录下 */
	private static final String ACCOUNT_FILE = "account.bak";

	/** 加载框 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		TextView tv = new TextView(context);
		int pad = AndroidUtil.dip2px(context, 20);
		tv.setPadding(pad, pad, pad, pad);
		tv.setText(msg);
		dialog.setContentView(tv);
		// Back still cancels the dialog; only touches outside it are ignored.
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/** 保留两位小数 */
	public static String decimal(double d) {
		// The pattern always gives two decimals and a leading zero. For example, 3.5 becomes 3.50,
		// and 0.125 becomes 0.12 under DecimalFormat's default half-even rounding.
		return new DecimalFormat("0.00").format(d);
	}

	public static String getImei(Context context) {
		String imei = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId can throw SecurityException without the phone-state permission. It is
			// caught and logged here.
			imei = tm.getDeviceId();
		} catch (Exception e) {
			LogUtils.d(TAG, "getImei: " + e);
		}
		// An empty or unreadable IMEI is replaced by a fixed fallback, so the request field always
		// has a value.
		return TextUtils.isEmpty(imei) ? "000000000000000" : imei;
	}

	public static String getImsi(Context context) {
		String imsi = null;
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		} catch (Exception e) {
			LogUtils.d(TAG, "getImsi: " + e);
		}
		// Unlike the IMEI, a missing IMSI becomes the empty string.
		return TextUtils.isEmpty(imsi) ? "" : imsi;
	}

	/** 网络类型：wifi、移动网络子类型，无网络为 none */
	public static String getNetworkName(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected()) {
				return "none";
			}
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			}
			String name = info.getSubtypeName();
			// Mobile connections report their subtype lower-cased, for example LTE becomes lte.
			// When the subtype name is empty, the type name is used instead.
			return TextUtils.isEmpty(name) ? info.getTypeName().toLowerCase(Locale.US) : name.toLowerCase(Locale.US);
		} catch (Exception e) {
			LogUtils.d(TAG, "getNetworkName: " + e);
			return "none";
		}
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppConfigure.getAppContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// Unlike getNetworkName, this uses the application context and does not catch exceptions.
		return info != null && info.isConnected();
	}

	public static String getMIMEType(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The extension is the text after the last dot, lower-cased, so a.TAR.GZ gives gz.
		String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
		if ("apk".equals(ext)) {
			// APK is checked before MimeTypeMap, so the package-installer type is returned
			// whatever the map holds.
			return "application/vnd.android.package-archive";
		}
		String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		return type == null ? "*/*" : type;
	}

	/** 应用签名证书的指纹 */
	public static String getSign(Context context) {
		try {
			Signature[] signs = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			if (signs == null || signs.length == 0) {
				return "";
			}
			byte[] cert = signs[0].toByteArray();
			// The result is two lines, each labelled with its algorithm.
			return "MD5: " + fingerprint("MD5", cert) + "\nSHA1: " + fingerprint("SHA1", cert);
		} catch (Exception e) {
			LogUtils.e(TAG, "getSign: " + e);
			return "";
		}
	}

	private static String fingerprint(String algorithm, byte[] data) throws Exception {
		byte[] digest = MessageDigest.getInstance(algorithm).digest(data);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			if (i > 0) {
				sb.append(':');
			}
			// Each byte is masked to 0-255 and printed as two uppercase hex digits, joined by
			// colons. For example, bytes 10 and -1 give 0A:FF.
			sb.append(String.format("%02X", digest[i] & 0xff));
		}
		return sb.toString();
	}

	/** 备份账号（uid、phone、pwd）到本地文件 */
	public static void backupAccount() {
		Context context = AppConfigure.getAppContext();
		Writer writer = null;
		try {
			// Opening without append replaces any earlier backup.
			writer = new OutputStreamWriter(new FileOutputStream(new File(context.getFilesDir(), ACCOUNT_FILE)), "UTF-8");
			writer.write(UserConfApp.getUid(context) + "\n");
			writer.write(UserConfApp.getPhone(context) + "\n");
			writer.write(UserConfApp.getPwd(context) + "\n");
		} catch (Exception e) {
			LogUtils.e(TAG, "backupAccount: " + e);
		} finally {
			try {
				// Closing flushes the writer's buffered text; until then the lines may not be on
				// disk.
				if (writer != null) writer.close();
			} catch (Exception e) {
			}
		}
	}

	/** 从本地备份恢复账号 */
	public static void restoreAccount() {
		Context context = AppConfigure.getAppContext();
		File file = new File(context.getFilesDir(), ACCOUNT_FILE);
		// With no backup file the stored account is left untouched.
		if (!file.exists()) {
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String uid = reader.readLine();
			String phone = reader.readLine();
			String pwd = reader.readLine();
			// A restore needs uid and password, while phone may be empty. readLine returns null
			// for a missing line, so a truncated file restores nothing.
			if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(pwd)) {
				UserConfApp.saveAccount(context, uid, phone, pwd);
			}
		} catch (Exception e) {
			LogUtils.e(TAG, "restoreAccount: " + e);
		} finally {
			try {
				if (reader != null) reader.close();
			} catch (Exception e) {
			}
		}
	}
}
