/*
 * Event whose eventCode holds one of the two refresh codes declared below; it carries no other
 * data.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

public class RcmdRefreshEvent extends BaseEvent{

    public static final int EVENT_CODE_REFRESH_BANK = 200;
    public static final int EVENT_CODE_REFRESH_USER = 201;

    public int eventCode;
}
