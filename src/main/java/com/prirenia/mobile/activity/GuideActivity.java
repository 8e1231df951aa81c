/*
 * Its start button opens the login screen and finishes the guide, so Back does not return to it.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;

import com.prirenia.yiyi.R;

/**
 * @Description 引导页（首次启动），之后进入登录
 */
public class GuideActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		findViewById(R.id.btn_guide_start).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_guide_start) {
			gotoActivity(LoginActivity.class);
			finish();
		}
	}
}
