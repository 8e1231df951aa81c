/*
 * Runs a two-step phone sign-up screen: the first step takes a phone number and an invite value
 * and asks the server for an SMS code, and the second step takes that code and a password and
 * submits the registration. getCode moves the layout from the first step to the second only on a
 * zero result code and starts a shared resend countdown driven by handler and timer. onBackPressed
 * returns from the second step to the first. reg validates the inputs and, on success, saves the
 * account, sets up the SIP account and opens the main tabs.
 */
package com.prirenia.mobile.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.deyx.framework.app.AppConfigure;
import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.SipManager;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.RegCodeProtocol;
import com.prirenia.mobile.protocol.RegSubmitProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.protocol.pojo.RegUidPojo;
import com.prirenia.mobile.util.PhoneUtil;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.view.CustomDialog;
import com.prirenia.yiyi.R;

/**
 * 注册页面
 */
public class RegistActivity extends BaseCActivity {
	private TextView tvRegNext, tvGetCode;
	private EditText etPhone, etInvite, etCode, etPwd;
	private View llReg, llRegCode, vCodeTip;
	private Handler handler;

	/**
	 * Enables the next button only when the phone field holds exactly 11 characters; an empty or
	 * 12-character field keeps it disabled.
	 */
	TextWatcher watcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			tvRegNext.setEnabled(etPhone.length() == 11);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * Seconds left before the get-code button is usable again; timer counts it down and resets it
	 * to 60.
	 */
	private int time = 60;
	/**
	 * Each run takes off one second and reposts itself one second later. Starting from 60, the
	 * first run shows 59 and the last countdown run shows 1; the run after that finds time == 1,
	 * resets to 60 and re-enables the button. That gives about 59 seconds of disabled state.
	 */
	private Runnable timer = new Runnable() {

		@Override
		public void run() {
			if (time == 1) {
				time = 60;
				tvGetCode.setEnabled(true);
				tvGetCode.setText(R.string.reg_get_code);
				handler.removeCallbacks(this);
			} else {
				time--;
				tvGetCode.setEnabled(false);
				tvGetCode.setText(String.format(getString(R.string.reg_get_code2), time + ""));
				handler.postDelayed(this, 1000L);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);

		// A saved phone number is preferred, with the device's own number as the fallback.
		String phone = UserConfApp.getPhone(this);
		if (TextUtils.isEmpty(phone))
			phone = PhoneUtil.getDevicePhone();

		tvRegNext = (TextView) findViewById(R.id.tv_reg_next);
		etPhone = (EditText) findViewById(R.id.et_reg_phone);
		// The watcher is attached before setText, so a prefilled 11-character number enables the
		// next button at once; tvRegNext must already be assigned at that point.
		etPhone.addTextChangedListener(watcher);
		etPhone.setText(phone);
		etInvite = (EditText) findViewById(R.id.et_reg_invite);
		etCode = (EditText) findViewById(R.id.et_reg_code);
		etPwd = (EditText) findViewById(R.id.et_reg_pwd);
		tvGetCode = (TextView) findViewById(R.id.tv_reg_code);
		llReg = findViewById(R.id.ll_reg1);
		llRegCode = findViewById(R.id.ll_reg2);
		vCodeTip = findViewById(R.id.tv_code_tip);

		tvGetCode.setOnClickListener(this);
		tvRegNext.setOnClickListener(this);
		findViewById(R.id.tv_reg_invite).setOnClickListener(this);
		findViewById(R.id.tv_reg).setOnClickListener(this);
		findViewById(R.id.iv_title_left).setOnClickListener(this);

		// The toggle starts out selected, and that state matches the plain-text transformation set
		// on the password field below.
		View v = findViewById(R.id.tv_show_pwd);
		v.setOnClickListener(this);
		v.setSelected(true);
		etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

		// The handler is created last; the timer dereferences it, so it must not run before onCreate
		// finishes or after onDestroy nulls it, and the getCode callback stops once it is null.
		handler = new Handler();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(timer);
		handler = null;
	}

	@Override
	public void onBackPressed() {
		// While the code step is showing, back returns to the phone step instead of closing the
		// screen.
		if (llRegCode.getVisibility() == View.VISIBLE) {
			llReg.setVisibility(View.VISIBLE);
			llRegCode.setVisibility(View.GONE);
			vCodeTip.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left:
			onBackPressed();
			break;

		case R.id.tv_show_pwd:
			// Selected means the password is shown as plain text; unselected masks it.
			v.setSelected(!v.isSelected());
			if (v.isSelected()) {
				etPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			} else {
				etPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			break;

		case R.id.tv_reg:
			reg();
			break;

		case R.id.tv_reg_invite:
			CustomDialog dialog = new CustomDialog(this);
			TextView tv = new TextView(this);
			tv.setPadding(0,
					(int) getResources().getDimension(R.dimen.dimen_40dip),
					0,
					(int) getResources().getDimension(R.dimen.dimen_50dip));
			tv.setGravity(Gravity.CENTER);
			tv.setTextSize(22.f);
			tv.setTextColor(Color.parseColor("#DE282B"));
			tv.setText(R.string.reg_invite_phone_de);
			dialog.setmidconView(tv);
			dialog.setTitle(R.string.reg_invite_ti);
			dialog.setCancelButton(R.string.com_cancel);
			dialog.setOtherButtons(new int[]{R.string.com_ok});
			dialog.setListener(new CustomDialog.ActionListener() {
				@Override
				public void onClick(CustomDialog dialog, int buttonIndex) {
					// Only button index 1 copies the dialog's suggested invite text into the
					// invite field.
					if (buttonIndex == 1) {
						etInvite.setText(R.string.reg_invite_phone_de);
					}
				}
			});
			dialog.show();
			break;

		case R.id.tv_reg_next:
			// Only the next button checks for a non-empty phone and a trimmed, non-empty invite;
			// the resend button on the code step calls getCode without these checks.
			if (etPhone.length() == 0) {
				showToast(R.string.reg_phone);
				etPhone.requestFocus();
				return;
			}

			if (etInvite.getText().toString().trim().length() == 0) {
				showToast(R.string.input_recommand);
				etInvite.requestFocus();
				return;
			}

			getCode();
			break;

		case R.id.tv_reg_code:
			getCode();
			break;
		}
	}

	/**
	 * Fills the code field with an SMS code; the listener for this is added in getCode once the
	 * code request succeeds.
	 */
	@Override
	protected void onSmsReceiver(String code) {
		etCode.setText(code);
	}

	/**
	 * 注册 获取验证码
	 */
	private void getCode() {
		// The loading dialog is kept in the shared loadingDialog field, so each of the three
		// callbacks can close it.
		String msg = getString(R.string.getvcode);
		loadingDialog = SystemUtil.createLoadingDialog(this, msg);
		loadingDialog.show();

		UEManager.onHttpEvent("registcode");
		new RegCodeProtocol(etPhone.getText().toString(),
				etInvite.getText().toString(),
				new IProviderCallback<BasePojo>() {

					@Override
					public void onSuccess(BasePojo obj) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}

						// The screen was closed while the request was pending.
						if (handler == null)
							return;
						// The countdown starts on any success callback, even when obj is null or
						// code is non-zero; one still running is restarted, not doubled.
						handler.removeCallbacks(timer);
						time = 60;
						handler.post(timer);

						String reason = null;
						if (obj != null) {
							// The switch happens only on the first successful request while the
							// phone step is visible, so a resend from the code step adds no second
							// SMS listener.
							if (obj.code == 0 && llReg.getVisibility() == View.VISIBLE) {
								llReg.setVisibility(View.GONE);
								llRegCode.setVisibility(View.VISIBLE);
								vCodeTip.setVisibility(View.VISIBLE);
								addSmsListener();
							}

							if (!TextUtils.isEmpty(obj.msg))
								reason = obj.msg;
							// The analytics event is closed with the server's code, with "null"
							// for an empty reply, "fail" for a failed request and "cancel" for a
							// cancelled one.
							UEManager.onEventEnd("registcode", obj.code);
						} else {
							showToast(R.string.net_request_err);
							UEManager.onEventEnd("registcode", "null");
						}

						showToast(reason);
					}

					@Override
					public void onFailed(int code, String msg, Object obj) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}

						if (code == -6) {
							showToast(R.string.net_error);
						} else {
							showToast(R.string.net_request_err);
						}
						UEManager.onEventEnd("registcode", "fail");
					}

					@Override
					public void onCancel() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}

						UEManager.onEventEnd("registcode", "cancel");
					}
				}).send();
	}

	/**
	 * 注册
	 */
	private void reg() {
		// Checks run in this order: code present, password present, then password length. For
		// example, a 5-character password gets the login_pwd_pro1 toast, and the request is not
		// sent.
		if (etCode.length() == 0) {
			showToast(R.string.reg_code);
			etCode.requestFocus();
			return;
		}

		if (etPwd.length() == 0) {
			showToast(R.string.reg_pwd);
			etPwd.requestFocus();
			return;
		}

		if (etPwd.length() < 6) {
			showToast(R.string.login_pwd_pro1);
			etPwd.requestFocus();
			return;
		}

		String msg = getString(R.string.logining);
		loadingDialog = SystemUtil.createLoadingDialog(this, msg);
		loadingDialog.show();
		UEManager.onHttpEvent("regist8");
		// The phone number, password, invite value and code are sent as typed; only the invite
		// check in onClick trims its value.
		new RegSubmitProtocol(etPhone.getText().toString(),
				etPwd.getText().toString(),
				etInvite.getText().toString(),
				etCode.getText().toString(),
				new IProviderCallback<RegUidPojo>() {

					@Override
					public void onSuccess(RegUidPojo result) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}

						// Any exception thrown while saving the account or leaving the screen is
						// caught and shown as a generic request-error toast.
						try {
							if (result != null) {
								// The phone number is passed twice to saveAccount. After the
								// account is stored, backed up, marked valid and given its SIP
								// setup and imid, the main tabs open, the cached moneyPojo is
								// cleared and swithcLogin is set before this screen finishes.
								if (result.code == 0) {
									UserConfApp
											.saveAccount(
													RegistActivity.this,
													etPhone.getText().toString(),
													etPhone.getText().toString(),
													etPwd.getText().toString());
									SystemUtil.backupAccount();
									OtherConfApp.saveIsFast(RegistActivity.this,false);
									UserConfApp
											.setAccountValid(
													RegistActivity.this,
													true);

									SipManager.AddSipAccount(AppConfigure.getAppContext());

									UserConfApp.setImid(RegistActivity.this,
											result.imid);
									gotoActivity(MainTabActivity.class);
									OtherConfApp.moneyPojo = null;
									OtherConfApp.swithcLogin = true;
									finish();
								}

								// The server's message is shown whether the code is zero or not.
								showToast(result.msg);
								UEManager.onEventEnd("regist8",
										result.code);
							} else {
								showToast(getString(R.string.net_request_err));
								UEManager.onEventEnd("regist8",
										"null");
							}

						} catch (Exception e) {
							showToast(getString(R.string.net_request_err));
						}
					}

					@Override
					public void onCancel() {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}

						UEManager.onEventEnd("regist8",
								"cancel");
					}

					@Override
					public void onFailed(int code, String msg, Object result) {
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
							loadingDialog.cancel();
						}

						if (code == -6) {
							showToast(R.string.net_error);
						} else {
							showToast(R.string.net_request_err);
						}
						UEManager.onEventEnd("regist8",
								"fail");
					}
				}).send();
	}
}
