/*
 * Builds the common request fields and a sorted string from them for signing. baseParams gathers
 * app, device and network fields into a fresh map. getSortParam flattens any such map in key order
 * and appends a key.
 */
package com.prirenia.mobile.util;

import android.content.Context;

import com.deyx.framework.util.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请求公共参数与签名串
 */
public class ProtocolUtil {

	/** 公共参数，每次新建 */
	public static Map<String, String> baseParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("bid", "yiyi");
		params.put("cp", "Android");
		params.put("cv", AndroidUtil.getVersionName(context));
		params.put("pkgname", context.getPackageName());
		params.put("imei", SystemUtil.getImei(context));
		params.put("imsi", SystemUtil.getImsi(context));
		params.put("netmode", SystemUtil.getNetworkName(context));
		// ts is Unix time in whole seconds.
		params.put("ts", String.valueOf(System.currentTimeMillis() / 1000L));
		return params;
	}

	/** 按键名排序后 k=v 以 & 连接，末尾直接接上密钥 */
	public static String getSortParam(Map<String, String> params, String key) {
		List<String> keys = new ArrayList<String>(params.keySet());
		// Sorting makes the string independent of HashMap iteration order. String sorting compares
		// UTF-16 code units, so uppercase keys come before lowercase ones.
		Collections.sort(keys);
		StringBuilder sb = new StringBuilder();
		for (String k : keys) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			String v = params.get(k);
			// A null value becomes empty, so {b=2, a=null} with key K gives a=&b=2K.
			sb.append(k).append("=").append(v == null ? "" : v);
		}
		sb.append(key);
		return sb.toString();
	}
}
