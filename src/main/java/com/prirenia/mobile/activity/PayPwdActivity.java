/*
 * Collects a payment password and returns it to the calling page as the "pay_pwd" extra with
 * RESULT_OK. The field is prefilled from the same extra on the incoming intent.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.prirenia.yiyi.R;

/**
 * @Description 输入支付密码，以 pay_pwd 返回给调用页
 */
public class PayPwdActivity extends BaseActivity {
	private EditText etPwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_pwd);
		setTitle(R.string.pay_pwd_title, R.drawable.ic_back, 0, this);

		etPwd = (EditText) findViewById(R.id.et_pay_pwd);
		// A missing extra gives null, which leaves the field empty.
		etPwd.setText(getIntent().getStringExtra("pay_pwd"));
		findViewById(R.id.tv_pay_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_pay_ok) {
			// Empty input keeps the page open. The returned text is not trimmed.
			if (etPwd.length() == 0) {
				showToast(R.string.pay_pwd_input);
				return;
			}
			Intent data = new Intent();
			data.putExtra("pay_pwd", etPwd.getText().toString());
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
