package com.prirenia.mobile.data;

import com.prirenia.mobile.data.base.BaseEvent;

/**
 * Published by IotGoodsProtocol after OtherConfApp.iotPojo is replaced; it carries no data.
 */
public class IotRefreshEvent extends BaseEvent {
}
