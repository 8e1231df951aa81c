// Stand-in for Baichuan's trade callback: how a Taobao page reports back; this stand-in only ever reports a failure.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeCallback {

    /**
     * Lacks the real interface's onTradeSuccess.
     */
    void onFailure(int code, String msg);
}
