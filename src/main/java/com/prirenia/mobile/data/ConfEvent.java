/*
 * Empty event class whose type alone carries the signal.
 */
package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

public class ConfEvent extends BaseEvent {
}
