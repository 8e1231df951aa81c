/*
 * Shows the last cached balance from OtherConfApp.actPojo at once, then asks the server for fresh
 * account data and replaces the amount when the reply has code 0.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.Account2Protocol;
import com.prirenia.mobile.protocol.pojo.Account2Pojo;
import com.prirenia.yiyi.R;

/**
 * @Description 我的余额：先显示上次的账户统计，再向服务器取一次（acct_stat）
 */
public class BalanceActivity extends BaseActivity {
	private TextView tvMoney;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance);
		setTitle(R.string.balance_title, R.drawable.ic_back, 0, this);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		// With no cached data the text stays as laid out until the request returns.
		if (OtherConfApp.actPojo != null)
			tvMoney.setText(getString(R.string.balance_money, OtherConfApp.actPojo.balance));
		new Account2Protocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new IProviderCallback<Account2Pojo>() {
			@Override
			public void onSuccess(Account2Pojo pojo) {
				// A null reply is ignored silently, and a non-zero code shows the server message.
				// The fresh balance only updates the view, not the cached actPojo.
				if (pojo != null && pojo.code == 0) {
					tvMoney.setText(getString(R.string.balance_money, pojo.balance));
				} else if (pojo != null) {
					showToast(pojo.msg);
				}
			}

			@Override
			public void onFailed(int code, String msg, Object obj) {
				showToast(R.string.net_error);
			}

			@Override
			public void onCancel() {
			}
		}).send();
	}
}
