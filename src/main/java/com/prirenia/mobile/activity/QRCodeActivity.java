/*
 * Shows the user's referral QR image, loaded by Universal Image Loader from
 * OtherConfApp.rcmdPojo.qr_code, together with its tip text.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.yiyi.R;

/**
 * @Description 我的推荐二维码：来自用户信息的 qr_code 和 qr_code_tip
 */
public class QRCodeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		setTitle(R.string.qr_code_title, R.drawable.ic_back, 0, this);
		// rcmdPojo is a static that may still be null. In that case the page shows only the bare
		// layout, with no image or tip.
		if (OtherConfApp.rcmdPojo != null) {
			ImageLoader.getInstance().displayImage(OtherConfApp.rcmdPojo.qr_code, (ImageView) findViewById(R.id.iv_qr_code));
			((TextView) findViewById(R.id.tv_qr_tip)).setText(OtherConfApp.rcmdPojo.qr_code_tip);
		}
	}
}
