/*
 * Sends one conference action (create, invite, kick, mute, unmute, list or end) to the
 * "conference" path with uid, the MD5 of the password, the event name and the callee. Only a list
 * reply is mapped fully onto ConferencePojo. For every other event, just code and msg are copied
 * into a fresh ConferencePojo before setResult.
 */
package com.prirenia.mobile.protocol;

import com.deyx.framework.network.http.IProviderCallback;
import com.google.gson.Gson;
import com.prirenia.mobile.protocol.pojo.ConferencePojo;
import com.prirenia.mobile.util.Encrypt;

import java.util.Map;

import org.json.JSONObject;

/**
 * 创建会议 邀请与会人员 设置静音 取消静音 与会人员列表 结束会议
 *
 */
public class ConferenceProtocol extends BasePostEntityProvider<ConferencePojo> {
    public enum EventType {
        /**
         * Each constant's name is sent verbatim as the event parameter through toString, so
         * renaming a constant changes the value the server receives.
         */
        create, invite, kick, mute, unmute, list, end
    }

    private Map<String, String> mParams = getBaseParams();
    private EventType mEvent;

    public ConferenceProtocol(String uid, String pwd, EventType event,
                              String callee, IProviderCallback<ConferencePojo> callback) {
        super(callback);
        mParams.put("uid", uid);
        mParams.put("pwd", Encrypt.getMD5Str(pwd));
        mParams.put("event", event.toString());
        mParams.put("callee", callee);
        mEvent = event;

    }

    @Override
    public String getURL() {
        return HttpURLManager.getInstance().getURLPath("conference");

    }

    public EventType getEventType() {
        return mEvent;
    }

    @Override
    public Map<String, String> getParams() {
        return mParams;
    }

    @Override
    public void onResponse(String resp) {
        try {
            if (mEvent == EventType.list) {
                // For list, Gson fills every matching field of ConferencePojo.
                setResult(new Gson().fromJson(resp,
                        ConferencePojo.class));
            } else {
                ConferencePojo cp = new ConferencePojo();
                JSONObject jsonObj = new JSONObject(resp);
                // getInt and getString throw when the key is missing or of the wrong type. The
                // catch then prints the exception and setResult is not called.
                cp.code = jsonObj.getInt("code");
                cp.msg = jsonObj.getString("msg");
                setResult(cp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
