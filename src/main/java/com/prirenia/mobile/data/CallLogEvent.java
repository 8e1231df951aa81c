package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * An int field that stays 0 unless the sender sets eventCode.
 */
public class CallLogEvent extends BaseEvent {
	/** 201: the call log was reloaded; 202: the grouped call log changed. */
	public int eventCode;
}
