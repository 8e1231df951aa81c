package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.SipManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.LoginProtocol;
import com.prirenia.mobile.protocol.pojo.LoginPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

/**
 * @Description 登录页；切换账号时带 isSwitch
 */
public class LoginActivity extends BaseActivity {
	private EditText etPhone;
	private EditText etPwd;
	private boolean isSwitch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitle(R.string.login_title, 0, 0, this);
		isSwitch = getIntent().getBooleanExtra("isSwitch", false);

		etPhone = (EditText) findViewById(R.id.et_login_phone);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);
		etPhone.setText(UserConfApp.getPhone(this));
		findViewById(R.id.btn_login).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_login) {
			login();
		}
	}

	private void login() {
		final String phone = etPhone.getText().toString().trim();
		final String pwd = etPwd.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd)) {
			showToast(R.string.login_empty);
			return;
		}
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.login_loading));
		loadingDialog.show();
		new LoginProtocol(phone, pwd, new IProviderCallback<LoginPojo>() {
			@Override
			public void onSuccess(LoginPojo result) {
				loadingDialog.dismiss();
				if (result != null && result.code == 0) {
					UserConfApp.saveAccount(LoginActivity.this, phone, phone, pwd);
					UserConfApp.setAccountValid(LoginActivity.this, true);
					UserConfApp.setImid(LoginActivity.this, result.imid);
					SystemUtil.wl();
					SipManager.AddSipAccount(LoginActivity.this);
					OtherConfApp.rcmdPojo = null;
					OtherConfApp.swithcLogin = isSwitch;
					gotoActivity(MainTabActivity.class);
					finish();
				} else if (result != null) {
					showToast(result.msg);
				}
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
