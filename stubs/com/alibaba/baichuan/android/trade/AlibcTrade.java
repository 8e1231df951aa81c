// Stand-in for the Baichuan Taobao trade service: show opens no page and buys nothing; it tells the callback, on the main thread, that trading is not available here.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;

import java.util.Map;

public class AlibcTrade {
    /** Code handed to the callback: the Taobao trade service is not here. */
    public static final int CODE_NOT_AVAILABLE = -1;

    public static void show(Activity activity, AlibcBasePage page, AlibcShowParams showParams, Object taokeParams,
                            Map<String, String> exParams, final AlibcTradeCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This always fails and ignores every argument, whereas the real service opens the
                // page.
                callback.onFailure(CODE_NOT_AVAILABLE, "淘宝交易在此不可用");
            }
        });
    }
}
