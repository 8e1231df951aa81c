// Stand-in for the share service: share hands the text and link on to the phone's own share sheet (ACTION_SEND).
package com.prirenia.libshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class UMShare {
    private static UMShare sInstance;

    /** The WeChat/QQ ids and keys are for the share service's own SDKs; the phone's share sheet needs none. */
    public static UMShare getInstance(String wxAppId, String wxKey, String qqId, String qqKey) {
        if (sInstance == null) {
            sInstance = new UMShare();
        }
        return sInstance;
    }

    /** Shares content and url under title; the icon and listener belong to the service's own share page and are not used. */
    public void share(Context context, String title, String url, String content, int iconRes, Object listener) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, content + "\n" + url);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
