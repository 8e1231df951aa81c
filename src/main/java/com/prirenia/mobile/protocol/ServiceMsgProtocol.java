/*
 * Fetches service messages and notices newer than lasttime and applies the reply to local state.
 * On code 0 it adds the built-in contact number when present, stores the query time, the server's
 * lasttime and the notice, and writes one FieldMessage row per plain message or per news item
 * through the content resolver. The reply is read twice: Gson gives the typed fields and the size
 * check, while org.json walks service_msg entry by entry.
 */
package com.prirenia.mobile.protocol;

import android.content.ContentValues;
import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.db.FieldMessage;
import com.prirenia.mobile.protocol.pojo.ServiceMsgPojo;
import com.prirenia.mobile.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServiceMsgProtocol extends BasePostEntityProvider<ServiceMsgPojo> {

	private Map<String, String> mParams = getBaseParams();

	public ServiceMsgProtocol(String uid, String lasttime, IProviderCallback<ServiceMsgPojo> callback) {
		super(callback);

		mParams.put("uid", uid);
		mParams.put("lasttime", lasttime);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("service_msg");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String response) {
		LogUtils.i("onResponse", "获取写入号码,公告 : " + response);
		// Parsing sits outside the try, so a malformed reply propagates out of onResponse; a null
		// result, as from an empty reply, just returns.
		ServiceMsgPojo result = new Gson().fromJson(response, ServiceMsgPojo.class);
		if (result == null)
			return;

		try {
			if (result.code == 0) {
				if (!TextUtils.isEmpty(result.in_number)) {
					ContactManager.addKefu(result.built_in_name, result.in_number);
				}
				// These saves run before any message is parsed, so they persist even if a later
				// entry throws and the catch ends the loop.
				OtherConfApp.saveSMGQueryTime(AppConfigure.getAppContext(), System.currentTimeMillis());
				OtherConfApp.saveSMGLastTime(AppConfigure.getAppContext(), result.lasttime);
				OtherConfApp.saveNotice2(AppConfigure.getAppContext(), result.notice);

				if (result.service_msg != null && result.service_msg.size() > 0) {
					// The variable item is reused: first the whole reply, then each message, its
					// body, then each news entry.
					JSONObject item = new JSONObject(response);
					JSONArray service_msg = item.getJSONArray("service_msg");

					String data = null, describe = null;
					String accountid = UserConfApp.getUid(AppConfigure.getAppContext());

					SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

					int len = service_msg.length();
					for (int i = 0; i < len; i++) {

						item = service_msg.getJSONObject(i);

						String date2 = item.getString("time");
						String type = item.getString("type");
						// After the loop, data holds the last message's from value, which is kept
						// as the notice id.
						data = item.getString("from");

						item = item.getJSONObject("body");
						if (!item.isNull("news")) {
							JSONArray news = item.getJSONArray("news");

							ContentValues values = null;
							int length = news.length();
							for (int j = 0; j < length; j++) {
								item = news.getJSONObject(j);
								values = new ContentValues();

								// only the first news item of a message carries the send time
								if (date2 != null) {
									// A time not matching yyyy-MM-dd HH:mm:ss throws
									// ParseException, and the catch skips every remaining message
									// while rows already inserted stay.
									values.put("date2", sfd.parse(date2).getTime());

									date2 = null;
								}

								values.put("data", data);
								values.put("type", type);
								values.put("accountid", accountid);
								values.put("date", System.currentTimeMillis());

								// title_notice and msg_notice are overwritten per news item, so
								// they end with the last entry's values.
								values.put("title", result.title_notice = item.getString("title"));
								values.put("describe", result.msg_notice = describe = item.getString("des"));
								values.put("actionurl", item.getString("url"));
								values.put("imgurl", item.getString("img_url"));

								AppConfigure.getAppContext().getContentResolver()
										.insert(FieldMessage.CONTENT_URI, values);
							}
						} else {
							ContentValues values = new ContentValues();
							values.put("data", data);
							values.put("type", type);
							values.put("date2", sfd.parse(date2).getTime());
							values.put("accountid", accountid);
							values.put("date", System.currentTimeMillis());
							values.put("describe", describe = item.getString("msg"));

							AppConfigure.getAppContext().getContentResolver()
									.insert(FieldMessage.CONTENT_URI, values);
						}
					}

					if (!TextUtils.isEmpty(describe)) {
						// The count is messages, not rows: two messages where the first has three
						// news items insert four rows but save 2.
						OtherConfApp.saveNewNotice(AppConfigure.getAppContext(), service_msg.length());
						OtherConfApp.noticeId = data; // 保存最后一条通知唯一ID
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
