/*
 * Event that carries an eventCode and a tabIndex, and nothing else.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

public class TabSwitchEvent extends BaseEvent{

    public int eventCode;

    public int tabIndex;
}
