/*
 * Reuses the bank-account edit screen with its own title and hints.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;

import com.prirenia.yiyi.R;

/**
 * 添加/修改支付宝提现账户：同银行卡页面，开户银行固定为“支付宝”
 */
public class AlipayInfoEditActivity extends BankInfoEditActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.alipay_edit_title, R.drawable.ic_back, 0, this);
		// Overwrites any bankName extra; the hidden field still passes the parent's non-empty
		// check and is submitted as the bank name.
		etBankName.setText("\u652f\u4ed8\u5b9d");
		etBankName.setVisibility(View.GONE);
		etAccount.setHint(R.string.alipay_account_hint);
		etUserName.setHint(R.string.alipay_user_hint);
	}
}
