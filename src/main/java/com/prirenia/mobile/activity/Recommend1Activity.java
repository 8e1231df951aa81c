/*
 * Hosts RcmdExplainFragment in fl_rcmd_explain under the referral explanation title.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;

import com.prirenia.yiyi.R;

/**
 * 推荐说明页
 */
public class Recommend1Activity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend1);
		setTitle(R.string.rcmd_explain_title, R.drawable.ic_back, 0, this);
		// Adds the fragment only on a fresh start. After recreation the fragment manager restores
		// the existing one, and adding again would stack a duplicate.
		if (savedInstanceState == null)
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fl_rcmd_explain, new RcmdExplainFragment()).commit();
	}
}
