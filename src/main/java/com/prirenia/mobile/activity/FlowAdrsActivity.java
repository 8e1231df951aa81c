package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.prirenia.yiyi.R;

/**
 * 收货地址（暂无数据来源，显示空列表提示）
 */
public class FlowAdrsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_empty);
		setTitle(R.string.flow_frm_lb3, R.drawable.ic_back, 0, this);
		((TextView) findViewById(R.id.tv_empty)).setText(R.string.flow_adrs_empty);
	}
}
