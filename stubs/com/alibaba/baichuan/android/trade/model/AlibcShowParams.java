// Stand-in for Baichuan's AlibcShowParams: how a Taobao page is to be shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType mOpenType;
    private final boolean mNeedSync;

    public AlibcShowParams(OpenType openType, boolean needSync) {
        mOpenType = openType;
        mNeedSync = needSync;
    }
}
