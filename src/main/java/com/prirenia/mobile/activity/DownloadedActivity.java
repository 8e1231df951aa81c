/*
 * Shows the outcome of a download passed in the "result" extra. Codes 1 and 2 show a dialog that
 * the user cannot dismiss, and its OK button closes the activity. Codes 0 and -1 (the default when
 * the extra is absent) go to init, which opens the finished file in a viewer and then finishes.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.deyx.framework.app.AppConfigure;
import com.prirenia.mobile.util.DownloadUtil;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.view.CustomDialog;
import com.prirenia.yiyi.R;

import java.io.File;

public class DownloadedActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getIntent();
        int down = it.getIntExtra("result", -1);
        String mes = "";
        switch (down) {
            case 1:
                mes = getString(R.string.no_sdcard);
                break;
            case 2:
                mes = getString(R.string.download_err);
                break;
            case 0:
                init();
                return;
            case -1:
                init();
                break;
        }

        // Only codes 1 and 2 set mes, so the dialog appears only for them.
        if (mes != "") {
            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(getString(R.string.wxts));
            dialog.setMessage(mes);
            dialog.setCancelable(false);
            dialog.setOtherButtons(new int[]{R.string.com_ok});
            dialog.setListener(new CustomDialog.ActionListener() {
                @Override
                public void onClick(CustomDialog dialog, int buttonIndex) {
                    DownloadedActivity.this.finish();
                }
            });
            dialog.show();
        }
    }

    void init() {
        DownloadUtil dUtil = DownloadUtil.getInstace();
        DownloadUtil.DownloadInfo dInfo = dUtil.getDownloadInfo();

        // The file counts as complete only when its length is positive and the bytes received
        // reach it.
        if (null != dInfo && dInfo.fileLength > 0 && dInfo.curLength >= dInfo.fileLength) {
            // savePath is joined with no separator added: "/sdcard/dl/" + "app" + "." + "apk"
            // gives "/sdcard/dl/app.apk".
            File file = new File(dInfo.savePath + dInfo.fileName + "." + dInfo.fileExt);
            Intent intent = new Intent();
            // Needed because the viewer is started from the application context rather than this
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String type = SystemUtil.getMIMEType(file);
            intent.setDataAndType(Uri.fromFile(file), type);
            AppConfigure.getAppContext().startActivity(intent);
        }

        // Runs whether or not a viewer was launched.
        finish();
    }
}
