/*
 * Event with no payload; its class is the whole message.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

public class AdsEvent extends BaseEvent {
}
