/*
 * Card number and password payment form. onCreate inflates the layout and calls the overridable
 * initHead. A tap on pay checks both fields, then calls pay, which shows a dialog and passes a
 * callback to the overridable send. Subclasses change the title and the request by overriding
 * initHead and send, while validation and result handling stay here.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.CardPayProtocol;
import com.prirenia.mobile.protocol.pojo.PayPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

/**
 * @Description 充值方式：用充值卡的卡号和卡密支付所选商品（card_pay，流量商品走 flow_pay）。
 * extras: goodsid, money, detail, paytype, account（充值号码或流量卡 iccid，空为自己）, isflow
 */
public class RechargeWayActivity extends BaseActivity {
	private EditText etCardNo, etCardPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_card);
		// Must run after setContentView because it looks up tv_goods in the inflated layout.
		initHead();
		etCardNo = (EditText) findViewById(R.id.et_card_no);
		etCardPwd = (EditText) findViewById(R.id.et_card_pwd);
		findViewById(R.id.tv_pay).setOnClickListener(this);
	}

	/** 标题和所选商品 */
	protected void initHead() {
		setTitle(R.string.recharge_way_title, R.drawable.ic_back, 0, this);
		TextView tvGoods = (TextView) findViewById(R.id.tv_goods);
		// money defaults to 0 when absent. The formatted price and the detail text are inserted
		// into the recharge_goods string.
		tvGoods.setText(getString(R.string.recharge_goods, getIntent().getStringExtra("detail"),
				SystemUtil.decimal(getIntent().getDoubleExtra("money", 0))));
		tvGoods.setVisibility(View.VISIBLE);
	}

	/** 用卡号卡密支付所选商品 */
	protected void send(String cno, String cps, IProviderCallback<PayPojo> callback) {
		// paytype, goodsid and account are read straight from the intent and are null if the
		// caller did not set them. isflow defaults to false.
		new CardPayProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), getIntent().getStringExtra("paytype"),
				getIntent().getStringExtra("goodsid"), cno, cps, getIntent().getStringExtra("account"),
				getIntent().getBooleanExtra("isflow", false), callback).send();
	}

	@Override
	public void onClick(View v) {
		// super.onClick is not called, so the title's left icon is handled by its own case here.
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.tv_pay:
			String cno = etCardNo.getText().toString().trim();
			String cps = etCardPwd.getText().toString().trim();
			if (TextUtils.isEmpty(cno)) {
				showToast(R.string.recharge_card_no);
				// break leaves the switch without paying. The card number is checked before the
				// password.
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
		send(cno, cps, new IProviderCallback<PayPojo>() {
					@Override
					public void onSuccess(PayPojo pojo) {
						loadingDialog.dismiss();
						if (pojo == null) {
							showToast(R.string.net_request_err);
							return;
						}
						showToast(pojo.msg);
						// The message is toasted before finish. Only code 0 closes the page.
						if (pojo.code == 0)
							finish();
					}

					@Override
					public void onFailed(int code, String msg, Object obj) {
						loadingDialog.dismiss();
						// Every failure shows the generic network error, whatever the code or msg.
						showToast(R.string.net_error);
					}

					@Override
					public void onCancel() {
						loadingDialog.dismiss();
					}
				});
	}
}
