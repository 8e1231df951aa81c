/*
 * Takes the callee from the "conatct" extra, which may be a ContactBean or a ContactInfo, or else
 * from the "phone" string extra. It shows the name and number and immediately asks the server to
 * place the call. The request carries the stored uid and password plus the display, fast and
 * location-code settings from OtherConfApp, and the reply text goes into the state view.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.data.ContactBean;
import com.prirenia.mobile.data.ContactInfo;
import com.prirenia.mobile.protocol.DialProtocol;
import com.prirenia.mobile.protocol.pojo.DialPojo;
import com.prirenia.yiyi.R;

/**
 * 回拨等待页：向服务器发起回拨(dial)，显示结果
 * 号码来自 "conatct"(ContactBean 或 ContactInfo) 或 "phone"
 */
public class CallWaitActivity extends BaseActivity {

	private TextView tvName;
	private TextView tvPhone;
	private TextView tvState;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_call_wait);
		setTitle(R.string.callwait_title, R.drawable.ic_back, 0, this);

		tvName = (TextView) findViewById(R.id.tv_call_name);
		tvPhone = (TextView) findViewById(R.id.tv_call_phone);
		tvState = (TextView) findViewById(R.id.tv_call_state);
		findViewById(R.id.tv_call_back).setOnClickListener(this);

		String name = "";
		String callee;
		// Extras may be absent; then contact is null, and the plain phone extra is used with an
		// empty name.
		Object contact = getIntent().getExtras() == null ? null : getIntent().getExtras().get("conatct");
		if (contact instanceof ContactBean) {
			name = ((ContactBean) contact).mContactName;
			callee = ((ContactBean) contact).mContactPhoneNumber;
		} else if (contact instanceof ContactInfo) {
			name = ((ContactInfo) contact).displayName;
			callee = ((ContactInfo) contact).displayPhone;
		} else {
			callee = getIntent().getStringExtra("phone");
		}
		tvName.setText(name);
		tvPhone.setText(callee);
		dial(callee);
	}

	private void dial(String callee) {
		tvState.setText(R.string.callwait_calling);
		new DialProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), callee,
				OtherConfApp.getIsDisplay(this), OtherConfApp.getIsFast(this),
				OtherConfApp.getLocationCode(this), new IProviderCallback<DialPojo>() {
			@Override
			public void onSuccess(DialPojo obj) {
				if (obj != null && obj.code == 0) {
					// Prefers the server message, and falls back to the local success or failure
					// text when the message is empty or the reply is null.
					tvState.setText(TextUtils.isEmpty(obj.msg) ? getString(R.string.callwait_success) : obj.msg);
				} else {
					tvState.setText(obj == null || TextUtils.isEmpty(obj.msg) ? getString(R.string.callwait_fail) : obj.msg);
				}
			}

			@Override
			public void onFailed(int errorCode, String msg, Object extra) {
				// -6 is treated as no network; every other error shows the generic call failure
				// text.
				tvState.setText(errorCode == -6 ? R.string.net_error : R.string.callwait_fail);
			}

			@Override
			public void onCancel() {
			}
		}).send();
	}

	@Override
	public void onClick(View v) {
		// super handles the back arrow; the in-page back link also finishes.
		super.onClick(v);
		if (v.getId() == R.id.tv_call_back) {
			finish();
		}
	}
}
