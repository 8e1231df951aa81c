/*
 * Adds verification-code capture from incoming SMS. addSmsListener registers a receiver once, and
 * the first run of 4 to 6 digits found in a message is handed to onSmsReceiver, which subclasses
 * override. The receiver is unregistered in onDestroy.
 */
package com.prirenia.mobile.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * @Description 带短信验证码监听的页面基类
 */
public class BaseCActivity extends BaseActivity {
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private BroadcastReceiver mSmsReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/** 收到短信验证码 */
	protected void onSmsReceiver(String code) {
	}

	/** 监听下一条短信中的验证码 */
	protected void addSmsListener() {
		// Repeat calls do nothing while a receiver is registered.
		if (mSmsReceiver != null)
			return;
		mSmsReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Object[] pdus = (Object[]) intent.getExtras().get("pdus");
				for (Object pdu : pdus) {
					SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
					// The match is greedy: "code 123456, valid 5 min" gives "123456", and a longer
					// run such as "12345678" yields its first six digits.
					Matcher m = Pattern.compile("\\d{4,6}").matcher(sms.getMessageBody());
					if (m.find()) {
						onSmsReceiver(m.group());
						return;
					}
				}
			}
		};
		registerReceiver(mSmsReceiver, new IntentFilter(SMS_RECEIVED));
	}

	@Override
	protected void onDestroy() {
		if (mSmsReceiver != null)
			unregisterReceiver(mSmsReceiver);
		super.onDestroy();
	}
}
