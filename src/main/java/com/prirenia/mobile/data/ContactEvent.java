package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * Carries only a code; the kind of contact change is read from eventCode.
 */
public class ContactEvent extends BaseEvent {
	/** 201 kefu contact added, 203 contacts changed, 205 locations loaded, 206 load started, 207 load finished. */
	public int eventCode;
}
