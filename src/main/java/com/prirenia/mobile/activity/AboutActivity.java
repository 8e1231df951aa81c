/*
 * Shows the installed version name and, when OtherConfApp reports a newer version, that version
 * with its tips plus an update button. Pressing the button runs the download on a pool thread,
 * fills the shared DownloadUtil info from the file found on disk, and opens DownloadedActivity
 * with a result code.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.util.DownloadUtil;
import com.prirenia.mobile.util.ThreadPoolProxy;
import com.prirenia.mobile.util.VsUtil;
import com.prirenia.yiyi.R;

import java.io.File;

/**
 * @Description 关于我们：应用名与版本号；有新版本时显示新版本与说明，可下载
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		setTitle(R.string.about_title, R.drawable.ic_back, 0, this);
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, version));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the version view keeps its layout text.
			e.printStackTrace();
		}
		if (OtherConfApp.haveNewVersion()) {
			TextView tvNew = (TextView) findViewById(R.id.tv_new_version);
			tvNew.setText(getString(R.string.about_new_version, OtherConfApp.updatePojo.data.version, OtherConfApp.updatePojo.data.tips));
			tvNew.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_update).setVisibility(View.VISIBLE);
			findViewById(R.id.btn_update).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.btn_update) {
			super.onClick(v);
			return;
		}
		// Disabled so repeated taps cannot start parallel downloads; nothing here enables it
		// again.
		v.setEnabled(false);
		// 下载到应用文件目录，记下载信息，再由 DownloadedActivity 交给安装程序（0）或提示失败（2）
		ThreadPoolProxy.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String url = OtherConfApp.updatePojo.data.down_url;
				// The file name is the last URL segment: ".../app_2.1.apk" gives "app_2.1.apk",
				// which is split below into fileName "app_2.1" and fileExt "apk".
				String name = url.substring(url.lastIndexOf('/') + 1);
				VsUtil.getDownLoadFile(getFilesDir().getPath(), url, AboutActivity.this);
				File file = new File(getFilesDir(), name);
				DownloadUtil.DownloadInfo info = DownloadUtil.getInstace().getDownloadInfo();
				// Both lengths come from the file as found after the download call, which is 0
				// when it does not exist.
				info.fileLength = info.curLength = file.length();
				info.savePath = getFilesDir().getPath() + File.separator;
				info.fileName = name.substring(0, name.lastIndexOf('.'));
				info.fileExt = name.substring(name.lastIndexOf('.') + 1);
				final Intent intent = new Intent(AboutActivity.this, DownloadedActivity.class);
				intent.putExtra("result", file.exists() ? 0 : 2);
				// Navigation is posted back to the UI thread because this code runs on a pool
				// thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						gotoActivity(intent);
					}
				});
			}
		});
	}
}
