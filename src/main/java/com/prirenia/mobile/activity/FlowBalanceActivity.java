/*
 * Shows a static screen by inflating the flow balance layout on creation; it holds no state and
 * makes no requests.
 */
package com.prirenia.mobile.activity;

import android.app.Activity;
import android.os.Bundle;

import com.prirenia.yiyi.R;

/**
 * 客户-我的物联网卡--流量详情
 */
public class FlowBalanceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_balance);
	}
}
