/*
 * Reuses RechargeWayActivity's card number and password form, with two changes. The title comes
 * from the "cardname" extra, and payment goes through YXPayProtocol with the uid, the login
 * password, the card data and the "account" extra. The parent's pay callback still handles the
 * dialog and the result.
 */
package com.prirenia.mobile.activity;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.YXPayProtocol;
import com.prirenia.mobile.protocol.pojo.PayPojo;
import com.prirenia.yiyi.R;

/**
 * @Description 充值卡充值：本平台充值卡的卡号和卡密直充（yx_pay），表单同充值方式页。
 * extras: cardType（卡类型，如 owncard_direct）, cardname（标题）, account（充值号码，空为自己）
 */
public class RechargeCardActivity extends RechargeWayActivity {

	@Override
	protected void initHead() {
		// Replaces the parent's initHead, so the goods line is neither filled nor made visible.
		setTitle(getIntent().getStringExtra("cardname"), R.drawable.ic_back, 0, this);
	}

	@Override
	protected void send(String cno, String cps, IProviderCallback<PayPojo> callback) {
		new YXPayProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), cno, cps,
				getIntent().getStringExtra("account"), false, callback).send();
	}
}
