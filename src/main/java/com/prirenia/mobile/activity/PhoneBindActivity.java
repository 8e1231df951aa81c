/*
 * Walks the user through changing the bound phone number in two steps on one screen. The right
 * title button first checks the typed current password against the locally stored one, then swaps
 * the password panel for the phone panel and relabels itself; its second use submits phone and
 * code. The code button validates the number and asks ChangeBindProtocol for a verification code,
 * and each success callback starts the timer runnable on the shared handler to count down and keep
 * the button disabled. BindSubmitProtocol sends number and code, and a reply code of 0 stores the
 * phone locally, backs up the account and closes the screen.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.BindSubmitProtocol;
import com.prirenia.mobile.protocol.ChangeBindProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.PhoneUtil;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

public class PhoneBindActivity extends BaseActivity {
	private TextView rightTextView;
	private EditText opwdEditText;
	private EditText phoneEditText;
	private EditText codeEditText;
	private TextView btncode;
	/**
	 * True while the password panel is shown; onClick uses it to decide what the right title
	 * button does.
	 */
	private boolean isPwdStep = true;
	/**
	 * Number last read and validated from the phone field; both requests and savePhone use it, so
	 * it is re-read before each request.
	 */
	private String phone;

	private View vPwd, vPhone;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phonebind);
		// The right title button starts labelled next and drives both steps.
		setTitle(getString(R.string.phoneset_title), R.drawable.ic_back, getString(R.string.next),this);
		rightTextView = (TextView)findViewById(R.id.tv_title_right);
		opwdEditText = (EditText)findViewById(R.id.et_opwd);
		opwdEditText.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		phoneEditText = (EditText)findViewById(R.id.et_phone);
		phoneEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		codeEditText = (EditText)findViewById(R.id.et_seccode);
		codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		btncode = (TextView)findViewById(R.id.bt_bindivr);
		btncode.setOnClickListener(this);
		vPwd = findViewById(R.id.linpwd);
		vPhone = findViewById(R.id.linbind);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// Removing pending posts of timer stops the countdown from touching btncode after the
			// activity is gone.
			handler.removeCallbacks(timer);
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	private Handler handler = new Handler();
	/**
	 * Seconds left in the countdown, reset to 60 when it ends.
	 */
	private int time = 60;
	private Runnable timer = new Runnable() {

		@Override
		public void run() {
			// Each run either ends the countdown or decrements and reposts itself one second
			// later: the first run turns 60 into 59, and the run that finds 1 restores the button,
			// so it stays disabled for about 59 seconds.
			if (time == 1) {
				time = 60;
				btncode.setEnabled(true);
				btncode.setText(getResources().getString(R.string.login_code));
				handler.removeCallbacks(this);
			} else {
				time--;
				btncode.setEnabled(false);
				btncode.setText(getResources().getString(R.string.login_code)
						+ "(" + time + ")");
				handler.postDelayed(this, 1000);
			}
		}

	};

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.bt_bindivr:
			phone = phoneEditText.getText().toString();
			// isMobile returns null for a number it rejects, and the request goes ahead only on a
			// non-null result.
			if(PhoneUtil.isMobile(phone)==null){
				showToast(R.string.login_phone_pro);
				return;
			}
			bindCodeAction();
			break;
		case R.id.tv_title_right:
			if(isPwdStep){
				String opwd = opwdEditText.getText().toString();
				// Emptiness is checked first so the user gets the enter-password prompt rather
				// than the mismatch message.
				if(opwdEditText.length() == 0){
					showToast(R.string.input_password);
					opwdEditText.requestFocus();
					return;
				}
				// The password is compared locally with the value in UserConfApp; this step sends
				// no request.
				if(!opwd.equals(UserConfApp.getPwd(this))){
					showToast(R.string.input_password_err);
					return;
				}
				// Nothing sets isPwdStep back to true, so from here the right button submits for
				// the rest of the activity.
				vPwd.setVisibility(View.GONE);
				vPhone.setVisibility(View.VISIBLE);
				isPwdStep = false;
				rightTextView.setText(getString(R.string.complete));
				phoneEditText.requestFocus();
			}else{
				phone = phoneEditText.getText().toString();
				if(PhoneUtil.isMobile(phone)==null){
					showToast(R.string.login_phone_pro);
					return;
				}
				// Only emptiness of the code is checked; its content is judged by the server.
				if( codeEditText.length() == 0){
					showToast(R.string.login_codepro);
					return;
				}
				
				bindAction(codeEditText.getText().toString());
				
			}
			break;
		}
	}

	private void bindCodeAction() {

		// loadingDialog is a shared field reassigned per request; every callback dismisses
		// whichever dialog it holds at that moment.
		loadingDialog = SystemUtil.createLoadingDialog(this,
				getString(R.string.getvcode));
		loadingDialog.show();
		UEManager.onHttpEvent("bindcode");
		new ChangeBindProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this),phone, new IProviderCallback<BasePojo>() {

			@Override
			public void onSuccess(BasePojo obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}

				// The countdown starts on every success callback, including a null reply, before
				// the reply is inspected.
				handler.post(timer);

				// reason stays null when the server sent an empty msg, so no toast; a thrown
				// exception replaces it with the generic bind error.
				String reason = null;
				try {
					if (obj != null) {
						reason = TextUtils.isEmpty(obj.msg) ? null : obj.msg;
						UEManager.onEventEnd("bindcode", obj.code);
					} else {
						showToast(R.string.net_request_err);
						UEManager.onEventEnd("bindcode", "null");
					}
				} catch (Exception e) {
					reason = getString(R.string.bind_err);
					e.printStackTrace();
				}
				
				
				if(reason != null)
					showToast(reason);
			}

			@Override
			public void onFailed(int code, String msg, Object obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				if(code == -6){
					showToast(R.string.net_error);
				}else
					showToast(R.string.bind_err);
				UEManager.onEventEnd("bindcode", "fail");
			}

			@Override
			public void onCancel() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				UEManager.onEventEnd("bindcode", "cancel");
			}
		}).send();
		
	}

	private void bindAction(String code) {
		loadingDialog = SystemUtil.createLoadingDialog(this,getString(R.string.binding));
		loadingDialog.show();
		UEManager.onHttpEvent("bind8");
		new BindSubmitProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), phone,code, new IProviderCallback<BasePojo>() {

			@Override
			public void onSuccess(BasePojo obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}

				String reason;
				try {
					if (obj != null) {
						reason = TextUtils.isEmpty(obj.msg)?null:obj.msg;
						// Only code 0 counts as bound: the phone is saved, the account backed up
						// and the screen finished, with a default success text if the server sent
						// none; the toast below still shows.
						if(obj.code == 0){
							//需要返回上一页
							UserConfApp.savePhone(PhoneBindActivity.this, phone);
							SystemUtil.backupAccount();
							if(reason == null) reason = getString(R.string.bind_success);
							finish();
								
						} 
						// Every non-null reply ends the event with its code; a nonzero code shows
						// the server message and leaves the form open for another try.
						UEManager.onEventEnd("bind8", obj.code);
					} else {
						reason = getString(R.string.bind_err);
						UEManager.onEventEnd("bind8", "null");
					}
				} catch (Exception e) {
					reason = getString(R.string.bind_err);
					e.printStackTrace();
				}
				
				if(reason != null)
					showToast(reason);
			}

			@Override
			public void onFailed(int code, String msg, Object obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				if(code == -6){
					showToast(R.string.net_error);
				}else
					showToast(R.string.bind_err);
				UEManager.onEventEnd("bind8", "fail");
			}

			@Override
			public void onCancel() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				UEManager.onEventEnd("bind8", "cancel");
			}
		}).send();
	}

}
