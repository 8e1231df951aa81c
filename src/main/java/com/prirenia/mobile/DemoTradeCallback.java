/*
 * Reports a failed trade page open by logging the error code with its message and showing that
 * message as a short toast.
 */
package com.prirenia.mobile;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.deyx.framework.app.AppConfigure;
import com.prirenia.mobile.util.LogUtils;
import com.prirenia.mobile.util.ToastUtils;

/**
 * 淘宝交易回调: 打开失败时提示原因
 */
public class DemoTradeCallback implements AlibcTradeCallback {

    @Override
    public void onFailure(int code, String msg) {
        LogUtils.e("DemoTradeCallback", "code=" + code + ", msg=" + msg);
        // The toast uses the application context, so it does not depend on any activity being
        // alive.
        ToastUtils.showShort(AppConfigure.getAppContext(), msg);
    }
}
