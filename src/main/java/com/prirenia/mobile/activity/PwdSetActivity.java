/*
 * Changes the login password through ChangePwdProtocol once local checks pass. Both trimmed fields
 * must be non-empty and the new password must be at least 6 characters. On a code 0 reply the new
 * password is saved into the stored account, the account is backed up and the page closes.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.ChangePwdProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

/**
 * @Description 修改登录密码
 */
public class PwdSetActivity extends BaseActivity {
	private EditText etOld;
	private EditText etNew;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pwd_set);
		setTitle(R.string.pwd_set_title, R.drawable.ic_back, 0, this);

		etOld = (EditText) findViewById(R.id.et_old_pwd);
		etNew = (EditText) findViewById(R.id.et_new_pwd);
		findViewById(R.id.tv_pwd_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_pwd_submit) {
			submit();
		}
	}

	private void submit() {
		String oldPwd = etOld.getText().toString().trim();
		// Declared final because the anonymous callback reads it when the reply arrives.
		final String newPwd = etNew.getText().toString().trim();
		if (oldPwd.length() == 0) {
			showToast(R.string.pwd_old_input);
			return;
		}
		if (newPwd.length() == 0) {
			showToast(R.string.pwd_new_input);
			return;
		}
		// The length is checked on the trimmed text, so "  12345  " counts as 5 characters and is
		// rejected.
		if (newPwd.length() < 6) {
			showToast(R.string.login_pwd_pro1);
			return;
		}
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
		loadingDialog.show();
		new ChangePwdProtocol(UserConfApp.getUid(this), oldPwd, newPwd, new IProviderCallback<BasePojo>() {
			@Override
			public void onSuccess(BasePojo result) {
				loadingDialog.dismiss();
				if (result == null) {
					showToast(R.string.net_request_err);
					return;
				}
				// 之后的请求都带新密码
				if (result.code == 0) {
					// The uid and phone are reread and written back unchanged; only the password
					// part of the saved account changes.
					UserConfApp.saveAccount(PwdSetActivity.this, UserConfApp.getUid(PwdSetActivity.this),
							UserConfApp.getPhone(PwdSetActivity.this), newPwd);
					SystemUtil.backupAccount();
					finish();
				}
				// The server message is shown whether or not the code was 0.
				showToast(result.msg);
			}

			@Override
			public void onFailed(int errorCode, String msg, Object extra) {
				loadingDialog.dismiss();
				// Error code -6 shows the generic network-error string; otherwise the callback's
				// msg is shown.
				showToast(errorCode == -6 ? getString(R.string.net_error) : msg);
			}

			@Override
			public void onCancel() {
				loadingDialog.dismiss();
			}
		}).send();
	}
}
