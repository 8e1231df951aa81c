/*
 * Event carrying a phone call state, with eventCode set to one of the three codes below.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

public class PhoneStateEvent extends BaseEvent{

    public static final int EVENT_CODE_RINGING = 200;
    public static final int EVENT_CODE_IDLE = 201;
    public static final int EVENT_CODE_OFFHOOK = 202;

    public int eventCode;
}
