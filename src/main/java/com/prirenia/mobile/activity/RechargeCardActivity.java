package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.YXPayProtocol;
import com.prirenia.mobile.protocol.pojo.PayPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

/**
 * @Description 充值卡充值：本平台充值卡的卡号和卡密直充（yx_pay）。
 * extras: cardType（卡类型，如 owncard_direct）, cardname（标题）, account（充值号码，空为自己）
 */
public class RechargeCardActivity extends BaseActivity {
	private EditText etCardNo, etCardPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_card);
		setTitle(getIntent().getStringExtra("cardname"), R.drawable.ic_back, 0, this);
		etCardNo = (EditText) findViewById(R.id.et_card_no);
		etCardPwd = (EditText) findViewById(R.id.et_card_pwd);
		findViewById(R.id.tv_pay).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_pay:
			String cno = etCardNo.getText().toString().trim();
			String cps = etCardPwd.getText().toString().trim();
			if (TextUtils.isEmpty(cno)) {
				showToast(R.string.recharge_card_no);
				break;
			}
			if (TextUtils.isEmpty(cps)) {
				showToast(R.string.recharge_card_pwd);
				break;
			}
			pay(cno, cps);
			break;
		}
	}

	private void pay(String cno, String cps) {
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.recharge_paying));
		loadingDialog.show();
		new YXPayProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), cno, cps,
				getIntent().getStringExtra("account"), false, new IProviderCallback<PayPojo>() {
					@Override
					public void onSuccess(PayPojo pojo) {
						loadingDialog.dismiss();
						if (pojo == null) {
							showToast(R.string.net_request_err);
							return;
						}
						showToast(pojo.msg);
						if (pojo.code == 0)
							finish();
					}

					@Override
					public void onFailed(int code, String msg, Object obj) {
						loadingDialog.dismiss();
						showToast(R.string.net_error);
					}

					@Override
					public void onCancel() {
						loadingDialog.dismiss();
					}
				}).send();
	}
}
