/*
 * Event pairing an eventCode, one of the two constants below, with a separate sipCode value.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

public class SipStateEvent extends BaseEvent{

    public static final int EVENT_CODE_REGIST_RESULT = 200;
    public static final int EVENT_CODE_NETWORK_STATE = 201;

    public int eventCode;
    public int sipCode;
}
