/*
 * Sets or changes the payment password, and asks the server to handle a forgotten one. Submit
 * sends ChangePayPwdProtocol with the uid, the old password and the new password. The find link
 * sends FindPayProtocol with the uid and the stored login password. Both paths show the
 * loadingDialog before sending and dismiss it in every callback, including cancel.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.ChangePayPwdProtocol;
import com.prirenia.mobile.protocol.FindPayProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

/**
 * @Description 设置/修改支付密码，忘记时由服务器短信发回
 */
public class PasswordPaySetActivity extends BaseActivity {
	private EditText etOld;
	private EditText etNew;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd_set);
		setTitle(R.string.pay_set_title, R.drawable.ic_back, 0, this);

		etOld = (EditText) findViewById(R.id.et_old_pay_pwd);
		etNew = (EditText) findViewById(R.id.et_new_pay_pwd);
		findViewById(R.id.tv_pay_submit).setOnClickListener(this);
		findViewById(R.id.tv_pay_find).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Hands the click to BaseActivity first, then dispatches on the view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_pay_submit:
			submit();
			break;
		case R.id.tv_pay_find:
			find();
			break;
		}
	}

	private void submit() {
		String newPwd = etNew.getText().toString().trim();
		// Only the new password must be non-empty after trimming. The old field is sent as typed
		// and may be empty.
		if (newPwd.length() == 0) {
			showToast(R.string.pay_pwd_input);
			return;
		}
		// loadingDialog is not declared here, so it comes from BaseActivity. Each request
		// overwrites it, and the callbacks dismiss whichever dialog was created last.
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
		loadingDialog.show();
		new ChangePayPwdProtocol(UserConfApp.getUid(this), etOld.getText().toString().trim(), newPwd,
				new IProviderCallback<BasePojo>() {
					@Override
					public void onSuccess(BasePojo result) {
						loadingDialog.dismiss();
						if (result == null) {
							showToast(R.string.net_request_err);
							return;
						}
						// Code 0 closes the page. The server's msg is toasted in every non-null
						// case, including right after finish.
						if (result.code == 0) {
							finish();
						}
						showToast(result.msg);
					}

					@Override
					public void onFailed(int errorCode, String msg, Object extra) {
						loadingDialog.dismiss();
						// Error code -6 shows the generic network-error string; any other failure
						// shows the msg passed to the callback.
						showToast(errorCode == -6 ? getString(R.string.net_error) : msg);
					}

					@Override
					public void onCancel() {
						loadingDialog.dismiss();
					}
				}).send();
	}

	/** 忘记支付密码 */
	private void find() {
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
		loadingDialog.show();
		// Sends the uid with the saved login password. On a reply only the message is shown, and
		// the page stays open.
		new FindPayProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new IProviderCallback<BasePojo>() {
			@Override
			public void onSuccess(BasePojo result) {
				loadingDialog.dismiss();
				// A null result is reported as a request error instead of a message.
				showToast(result != null ? result.msg : getString(R.string.net_request_err));
			}

			@Override
			public void onFailed(int errorCode, String msg, Object extra) {
				loadingDialog.dismiss();
				showToast(errorCode == -6 ? getString(R.string.net_error) : msg);
			}

			@Override
			public void onCancel() {
				loadingDialog.dismiss();
			}
		}).send();
	}
}
