/*
 * Holds one lazily created Handler bound to the main looper. removeAll passes a null token, which
 * drops every pending callback and message of that handler.
 */
package com.prirenia.mobile.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 一元购倒计时的共用计时器, removeAll 停掉它排着的所有计时
 */
public class YgTimer {
    private static YgTimer instance;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static YgTimer getInstance() {
        if (instance == null) {
            instance = new YgTimer();
        }
        return instance;
    }

    public void removeAll() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
