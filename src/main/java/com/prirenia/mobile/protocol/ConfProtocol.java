/*
 * Fetches the app's static configuration for one user and spreads the reply across local stores.
 * The constructor seeds the base parameters with uid and an empty etag, and the base provider
 * reads them through getParams and posts them to the "conf" path. onResponse parses the reply
 * twice. Gson maps it onto ConfPojo for the typed fields, and a raw JSONObject keeps the goods,
 * flow_goods and dial_msg sections as their original JSON text. Only a reply with code 0 is
 * stored, and only after every store is written is it passed to setResult and announced with a
 * ConfEvent.
 */
package com.prirenia.mobile.protocol;

import android.text.TextUtils;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.deyx.framework.notification.NotificationCenter;
import com.google.gson.Gson;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.SipConfApp;
import com.prirenia.mobile.app.SipManager;
import com.prirenia.mobile.data.ConfEvent;
import com.prirenia.mobile.protocol.pojo.ConfPojo;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.mobile.util.SpUtil;

import java.util.Map;

import org.json.JSONObject;

public class ConfProtocol extends BasePostEntityProvider<ConfPojo> {
	/**
	 * Java runs field initialisers after super(callback) returns, so this map does not exist while
	 * the base constructor runs and is filled only in the constructor body below.
	 */
	private Map<String, String> mParams = getBaseParams();
	public ConfProtocol(String uid, IProviderCallback<ConfPojo> callback) {
		super(callback);
		// The etag goes out empty from this constructor; the etag in a successful reply is saved
		// further down.
		mParams.put("etag", "");
		mParams.put("uid", uid);
	}

	@Override
	public String getURL() {
		return HttpURLManager.getInstance().getURLPath("conf");
	}

	@Override
	public Map<String, String> getParams() {
		return mParams;
	}

	@Override
	public void onResponse(String resp) {
		// The response carries keys and the pay password, so only its length is logged
		LogUtils.i("onResponse", "静态配置数据长度: " + (resp != null ? resp.length() : 0));
		try {
			ConfPojo pojo = new Gson().fromJson(resp,
					ConfPojo.class);
			// A non-zero code skips every store, setResult and the event.
			if (pojo.code == 0) {
				OtherConfApp.saveConfEtag(AppConfigure.getAppContext(), pojo.etag);
				OtherConfApp.savePayPwd(AppConfigure.getAppContext(), pojo.pay_pwd);
				if (pojo.data != null) {
					OtherConfApp.saveExplainUrl(AppConfigure.getAppContext(), pojo.data.explain_url);
					OtherConfApp.saveWapUrl(AppConfigure.getAppContext(), pojo.data.wap);
					OtherConfApp.saveServicePhone(AppConfigure.getAppContext(), pojo.data.cs_phone);
					ContactManager.getInstance().addKefu(false);
					OtherConfApp.savewx(AppConfigure.getAppContext(), pojo.data.cs_wx);
					OtherConfApp.saveQQ(AppConfigure.getAppContext(), pojo.data.cs_qq);
					OtherConfApp.saveWXNumber(AppConfigure.getAppContext(), pojo.data.wxopen);
					OtherConfApp.saveMallUrl(AppConfigure.getAppContext(), pojo.data.mall_url);
					// Only the exact string "y" stores true; null or any other value stores false.
					OtherConfApp.saveOpenDirect(AppConfigure.getAppContext(), "y".equals(pojo.data.direct_dial));
					OtherConfApp.saveTitleMsg(AppConfigure.getAppContext(), pojo.data.msg);
					OtherConfApp.saveShareQqId(AppConfigure.getAppContext(), pojo.data.share_qq_id);
					OtherConfApp.saveQqKey(AppConfigure.getAppContext(), pojo.data.share_qq_key);
					OtherConfApp.saveWxAppid(AppConfigure.getAppContext(), pojo.data.share_wx_id);
					OtherConfApp.saveWxKey(AppConfigure.getAppContext(), pojo.data.share_wx_key);
					SipManager.loadSo(pojo.data.sip_lib);
					// The server in use before this reply is kept, so the SIP stack is
					// reinitialised only when the server finally saved differs from it.
					String curServer = SipConfApp.getServer(AppConfigure.getAppContext());
					SipConfApp.saveServer(AppConfigure.getAppContext(), pojo.data.sip_proxy);
					SipConfApp.saveRealm(AppConfigure.getAppContext(), pojo.data.sip_realm);
					SipConfApp.savePort(AppConfigure.getAppContext(), pojo.data.sip_port);
					SipConfApp.saveExprie(AppConfigure.getAppContext(), pojo.data.sip_exiire);
					// The transport is stored as 1 only for exactly "tcp" and as 0 for anything
					// else, including null.
					SipConfApp.saveTranstype(AppConfigure.getAppContext(), ("tcp".equals(pojo.data.sip_protocol)) ? 1 : 0);
					// A backup list longer than five characters overrides sip_proxy. One
					// comma-separated entry is chosen at random and saved as the server, and the
					// whole list is saved as the backup.
					if(pojo.data.sip_proxy_bk!=null&&pojo.data.sip_proxy_bk.length()>5)
					{
						String sipbks[]=pojo.data.sip_proxy_bk.split(",");
						int index=0;
						if (sipbks.length>1)
							index=(int)(Math.random()*sipbks.length);
						SipConfApp.saveServer(AppConfigure.getAppContext(), sipbks[index]);
						SipConfApp.saveServerBk(AppConfigure.getAppContext(), pojo.data.sip_proxy_bk);
					}
					// The comparison uses the final server, either sip_proxy or the randomly
					// picked backup, so a different pick on a later reply also triggers initSip.
					if(!SipConfApp.getServer(AppConfigure.getAppContext()).equals(curServer))
						SipManager.initSip();
					SipConfApp.savePrefixDisplay(AppConfigure.getAppContext(), pojo.data.show_prefix);
					SipConfApp.savePrefixHide(AppConfigure.getAppContext(), pojo.data.hide_prefix);
					SipConfApp.savePrefixP2P(AppConfigure.getAppContext(), pojo.data.p2p_prefix);
					// Only the string "1" turns the toggle on; null or any other value stores
					// false.
					if("1".equals(pojo.data.wifitoggle))
					{
						OtherConfApp.saveWifiToggle(AppConfigure.getAppContext(), true);
					}else
					{
						OtherConfApp.saveWifiToggle(AppConfigure.getAppContext(), false);
					}
					OtherConfApp.saveCompanyName(AppConfigure.getAppContext(), pojo.data.company);
					OtherConfApp.saveCopyright(AppConfigure.getAppContext(), pojo.data.copyright);
					// The customer-service contact is inserted only when both the name and the
					// phones are non-empty, and the phones are then also kept under
					// "service_phone".
					if(!TextUtils.isEmpty(pojo.data.kefu_phones)&&!TextUtils.isEmpty(pojo.data.kefu_name))
					{
						ContactManager.insertPhone(pojo.data.kefu_name, pojo.data.kefu_phones);
						SpUtil.putString(AppConfigure.getAppContext(), "service_phone", pojo.data.kefu_phones);
					}

				}
				// The raw JSONObject lets the sections below be stored as the server sent them
				// rather than re-serialised from the pojo. getJSONArray or getJSONObject throws if
				// a key holds another type, which the catch absorbs.
				JSONObject respJson = new JSONObject(resp);
				if(pojo.goods!=null){
					String goods = respJson.getJSONArray("goods").toString();
					OtherConfApp.saveGoods(AppConfigure.getAppContext(), goods);
				}
				if(pojo.flow_goods != null){
					String flowGoods = respJson.getJSONArray("flow_goods").toString();
					OtherConfApp.saveFlowGoods(AppConfigure.getAppContext(), flowGoods);
				}
				if(pojo.dial_test!=null){
					// The dial test is stored as three separate values: url, interval and timeout.
					OtherConfApp.setDialTest(AppConfigure.getAppContext(), pojo.dial_test.url, pojo.dial_test.interval, pojo.dial_test.timeout);
				}
				if(pojo.dial_msg!=null){
					String dialmsg = respJson.getJSONObject("dial_msg").toString();
					OtherConfApp.saveDialMsg(AppConfigure.getAppContext(), dialmsg);
				}
				setResult(pojo);
				NotificationCenter.defaultCenter().publish(new ConfEvent());
			}
		} catch (Exception e) {
			// If parsing or any store fails, the exception is printed. Stores written before the
			// failure stay written, and setResult and the event are skipped.
			e.printStackTrace();
		}
	}
}
