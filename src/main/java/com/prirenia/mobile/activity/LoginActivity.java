/*
 * Signs a user in by phone and password. The same layout also hosts a forgot-password panel, which
 * showForget swaps in place of the login panel. The phone field is shared: login, code requests,
 * password reset and account lookup all read it. A successful login stores the account, registers
 * the SIP account, clears the previous user's recommend data and opens the main tabs, passing
 * isSwitch on through OtherConfApp.swithcLogin. Each request shows a loading dialog, and every
 * callback dismisses it.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.SipManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.FindProtocol;
import com.prirenia.mobile.protocol.GetCodeProtocol;
import com.prirenia.mobile.protocol.LoginProtocol;
import com.prirenia.mobile.protocol.ResetSubmitProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.protocol.pojo.FindPojo;
import com.prirenia.mobile.protocol.pojo.LoginPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

/**
 * @Description 登录页；切换账号时带 isSwitch
 */
public class LoginActivity extends BaseActivity {
	private EditText etPhone;
	private EditText etPwd;
	/**
	 * Read from the isSwitch extra; false when absent.
	 */
	private boolean isSwitch;
	// 忘记密码 / 找回账号
	private EditText etCode;
	private EditText etNewPwd;
	private View vLogin, vForget;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// A left icon of 0 makes the back arrow invisible, so this screen has no title-bar back
		// button.
		setTitle(R.string.login_title, 0, 0, this);
		isSwitch = getIntent().getBooleanExtra("isSwitch", false);

		etPhone = (EditText) findViewById(R.id.et_login_phone);
		etPwd = (EditText) findViewById(R.id.et_login_pwd);
		etPhone.setText(UserConfApp.getPhone(this));
		findViewById(R.id.btn_login).setOnClickListener(this);

		etCode = (EditText) findViewById(R.id.et_forget_code);
		etNewPwd = (EditText) findViewById(R.id.et_forget_pwd);
		vLogin = findViewById(R.id.ll_login);
		vForget = findViewById(R.id.ll_forget);
		findViewById(R.id.tv_login_reg).setOnClickListener(this);
		findViewById(R.id.tv_login_forget).setOnClickListener(this);
		findViewById(R.id.tv_forget_back).setOnClickListener(this);
		findViewById(R.id.tv_forget_code).setOnClickListener(this);
		findViewById(R.id.btn_forget_reset).setOnClickListener(this);
		findViewById(R.id.btn_forget_find).setOnClickListener(this);
	}

	/**
	 * Back first leaves the forgot panel; the screen closes only when Back is pressed on the login
	 * panel.
	 */
	@Override
	public void onBackPressed() {
		// 忘记密码页返回登录
		if (vForget.getVisibility() == View.VISIBLE) {
			showForget(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_login) {
			login();
		}
		switch (v.getId()) {
		case R.id.tv_login_reg:
			gotoActivity(RegistActivity.class);
			break;
		case R.id.tv_login_forget:
			showForget(true);
			break;
		case R.id.tv_forget_back:
			showForget(false);
			break;
		case R.id.tv_forget_code:
			getCode();
			break;
		case R.id.btn_forget_reset:
			reset();
			break;
		case R.id.btn_forget_find:
			find();
			break;
		}
	}

	private void showForget(boolean show) {
		vForget.setVisibility(show ? View.VISIBLE : View.GONE);
		// The two panels are always opposite: one visible, the other gone.
		vLogin.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	/** 忘记密码 获取验证码 */
	private void getCode() {
		String phone = etPhone.getText().toString().trim();
		// Only emptiness is checked; any other check of the number is left to the server.
		if (TextUtils.isEmpty(phone)) {
			showToast(R.string.reg_phone);
			return;
		}
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.getvcode));
		loadingDialog.show();
		new GetCodeProtocol(phone, new IProviderCallback<BasePojo>() {
			@Override
			public void onSuccess(BasePojo result) {
				loadingDialog.dismiss();
				// The server message is shown for any code.
				showToast(result != null ? result.msg : getString(R.string.net_request_err));
			}

			@Override
			public void onFailed(int errorCode, String msg, Object extra) {
				loadingDialog.dismiss();
				// -6 means no network; otherwise the framework's message is shown.
				showToast(errorCode == -6 ? getString(R.string.net_error) : msg);
			}

			@Override
			public void onCancel() {
				loadingDialog.dismiss();
			}
		}).send();
	}

	/** 忘记密码 设置新密码 */
	private void reset() {
		// Uses the phone from the shared field, so the reset applies to whatever number is typed
		// there.
		String phone = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		String pwd = etNewPwd.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.reg_code);
			return;
		}
		// At least six characters are required after trimming, so "abc12" is rejected.
		if (pwd.length() < 6) {
			showToast(R.string.login_pwd_pro1);
			return;
		}
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
		loadingDialog.show();
		// 保存的uid只在属于所填手机号时带上
		String uid = phone.equals(UserConfApp.getPhone(this)) ? UserConfApp.getUid(this) : "";
		new ResetSubmitProtocol(phone, uid, pwd, code, new IProviderCallback<BasePojo>() {
			@Override
			public void onSuccess(BasePojo result) {
				loadingDialog.dismiss();
				if (result == null) {
					showToast(R.string.net_request_err);
					return;
				}
				// 重置成功回到登录，用新密码登录
				if (result.code == 0) {
					// The old password is cleared so the user types the new one.
					etPwd.setText("");
					showForget(false);
				}
				// Shown for both outcomes; on failure the forgot panel stays open.
				showToast(result.msg);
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

	/** 找回账号：手机号和验证码查出名下账号 */
	private void find() {
		String phone = etPhone.getText().toString().trim();
		String code = etCode.getText().toString().trim();
		// Only the code is checked here; an empty phone is sent to the server as it is.
		if (TextUtils.isEmpty(code)) {
			showToast(R.string.reg_code);
			return;
		}
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
		loadingDialog.show();
		new FindProtocol(phone, code, new IProviderCallback<FindPojo>() {
			@Override
			public void onSuccess(FindPojo result) {
				loadingDialog.dismiss();
				if (result == null) {
					showToast(R.string.net_request_err);
				} else if (result.code != 0) {
					showToast(result.msg);
				} else if (result.users == null || result.users.isEmpty()) {
					showToast(R.string.forget_none);
				} else {
					Intent intent = new Intent(LoginActivity.this, FindResultActivity.class);
					// The user list travels as the "data" extra for FindResultActivity to read.
					intent.putExtra("data", result.users);
					gotoActivity(intent);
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

	private void login() {
		final String phone = etPhone.getText().toString().trim();
		final String pwd = etPwd.getText().toString().trim();
		// Both fields are trimmed, so spaces alone count as empty.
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
				// A null reply only closes the dialog and shows no message.
				if (result != null && result.code == 0) {
					// The typed phone and password are saved with the server's uid, so later
					// requests read them from UserConfApp.
					UserConfApp.saveAccount(LoginActivity.this, result.uid, phone, pwd);
					UserConfApp.setAccountValid(LoginActivity.this, true);
					UserConfApp.setImid(LoginActivity.this, result.imid);
					SystemUtil.backupAccount();
					SipManager.AddSipAccount(LoginActivity.this);
					// 清掉上一个账号的用户信息，我的页重新拉取
					OtherConfApp.rcmdPojo = null;
					OtherConfApp.refreshTime = 0L;
					OtherConfApp.saveRcmdInfo(LoginActivity.this, "");
					OtherConfApp.swithcLogin = isSwitch;
					gotoActivity(MainTabActivity.class);
					// Finishing removes the login screen, so Back from the main tabs does not
					// return here.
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
