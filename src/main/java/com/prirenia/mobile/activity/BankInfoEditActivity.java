/*
 * Edits a withdrawal account. The fields are prefilled from the intent extras bankName, userName
 * and bankAccount; saving trims and checks them, then sends them with the stored uid and password.
 * Whether a bankID extra is present decides between the add and modify forms of the submit
 * request, and a code 0 reply returns RESULT_OK to the caller.
 */
package com.prirenia.mobile.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.SubmitAccountProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

/**
 * 添加/修改银行卡提现账户，带 bankID 时为修改
 */
public class BankInfoEditActivity extends BaseActivity {

	/**
	 * Protected so subclasses can prefill, hide or re-hint them after super.onCreate.
	 */
	protected EditText etBankName, etUserName, etAccount;
	/** 修改的账户id，添加时为空 */
	private String bankId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_info_edit);
		setTitle(R.string.bank_edit_title, R.drawable.ic_back, 0, this);
		bankId = getIntent().getStringExtra("bankID");
		etBankName = (EditText) findViewById(R.id.et_bank_name);
		etUserName = (EditText) findViewById(R.id.et_user_name);
		etAccount = (EditText) findViewById(R.id.et_bank_account);
		etBankName.setText(getIntent().getStringExtra("bankName"));
		etUserName.setText(getIntent().getStringExtra("userName"));
		etAccount.setText(getIntent().getStringExtra("bankAccount"));
		findViewById(R.id.bt_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Handles the back arrow itself instead of calling super.onClick.
		switch (v.getId()) {
		case R.id.iv_title_left:
			finish();
			break;
		case R.id.bt_save:
			String bankName = etBankName.getText().toString().trim();
			String userName = etUserName.getText().toString().trim();
			String account = etAccount.getText().toString().trim();
			// Values are trimmed first, so an entry of only spaces counts as empty.
			if (TextUtils.isEmpty(bankName) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(account)) {
				showToast(R.string.account_input_null);
				break;
			}
			submit(bankName, userName, account);
			break;
		}
	}

	private void submit(String bankName, String userName, String account) {
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.account_saving));
		loadingDialog.show();
		// Each callback dismisses the dialog only if it is still showing, so a dialog that is
		// already closed is left alone.
		IProviderCallback<BasePojo> callback = new IProviderCallback<BasePojo>() {

			@Override
			public void onSuccess(BasePojo pojo) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				if (pojo == null) {
					showToast(R.string.net_request_err);
					return;
				}
				// The server message is shown for any code; showToast skips it when it is empty.
				showToast(pojo.msg);
				if (pojo.code == 0) {
					// Only code 0 closes the screen with RESULT_OK; otherwise the form stays open
					// for another try.
					setResult(Activity.RESULT_OK);
					finish();
				}
			}

			@Override
			public void onFailed(int code, String msg, Object obj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
				// -6 is treated as a connectivity failure and gets the network error text; any
				// other code gets the generic request error.
				if (code == -6) {
					showToast(R.string.net_error);
				} else {
					showToast(R.string.net_request_err);
				}
			}

			@Override
			public void onCancel() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
					loadingDialog.cancel();
				}
			}
		};
		String uid = UserConfApp.getUid(this);
		String pwd = UserConfApp.getPwd(this);
		// A missing or empty bankID extra means a new account; otherwise the id is passed so the
		// existing account is modified.
		if (TextUtils.isEmpty(bankId)) {
			new SubmitAccountProtocol(uid, pwd, bankName, userName, account, callback).send();
		} else {
			new SubmitAccountProtocol(uid, pwd, bankId, bankName, userName, account, callback).send();
		}
	}
}
