/*
 * Shows the referral information text on its own screen, built from the shared
 * OtherConfApp.rcmdPojo or from an empty RcmdUserPojo when none is cached. Tapping the text opens
 * NoticeActivity.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;
import com.prirenia.yiyi.R;

public class Recommend2Activity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化 ContentVew
		setContentView(R.layout.activity_recommend2);
		
		TextView tvRcmdInfo = findViewById(R.id.tv_rcmd_info);
		tvRcmdInfo.setOnClickListener(this);
		RcmdUserPojo pojo = OtherConfApp.rcmdPojo;
		if (pojo == null)
			pojo = new RcmdUserPojo();
		// Each occurrence of the nickname inside tips is replaced by the rcmd_info text formatted
		// with that nickname. A second line naming the parent is appended when either parent field
		// is non-empty. Html.fromHtml then renders any markup.
		String tips = pojo.tips.replace(pojo.nickname, getString(R.string.rcmd_info, pojo.nickname));
		if (!TextUtils.isEmpty(pojo.father_uid) || !TextUtils.isEmpty(pojo.father_nickname))
			tips += getString(R.string.rcmd_info2,  pojo.father_nickname, pojo.father_uid);
		tvRcmdInfo.setText(Html.fromHtml(tips));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			gotoActivity(NoticeActivity.class);
			break;
		}
	}
}
