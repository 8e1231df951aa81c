package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * Carries the dial pad state as a single boolean.
 */
public class DialPadStateEvent extends BaseEvent {
	public boolean dialpadState;
}
