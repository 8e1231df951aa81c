// Stand-in for Baichuan's OpenType: how a Taobao page would be opened.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {
    Auto
}
