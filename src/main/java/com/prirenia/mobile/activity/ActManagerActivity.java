/*
 * Builds the account management menu and, in onClick, routes clicks by view id to the matching
 * screen or back.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.view.View;

import com.prirenia.yiyi.R;

/**
 * Account management menu that opens the info, auth, phone binding, password and pay-password screens.
 */
public class ActManagerActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_manager);
        // Passing this activity as listener makes the title bar's clicks arrive in onClick.
        setTitle(R.string.act_ma_title, R.drawable.ic_back, 0, this);
        findViewById(R.id.tv_act_info).setOnClickListener(this);
        findViewById(R.id.tv_auth).setOnClickListener(this);
        findViewById(R.id.tv_phone_bind).setOnClickListener(this);
        findViewById(R.id.tv_pwd_set).setOnClickListener(this);
        findViewById(R.id.tv_pwd_pay_set).setOnClickListener(this);
        findViewById(R.id.tv_pwd_set_).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_act_info:
                gotoActivity(RcmdInfoActivity.class);
                break;
            case R.id.tv_auth:
                gotoActivity(AuthIdActivity.class);
                break;
            case R.id.tv_phone_bind:
                gotoActivity(PhoneBindActivity.class);
                break;
            case R.id.tv_pwd_set_:
                gotoActivity(PwdSetActivity.class);
                break;
            case R.id.tv_pwd_pay_set:
                gotoActivity(PasswordPaySetActivity.class);
                break;
            // iv_title_left is the title bar's back icon, and clicking it behaves like the back
            // key.
            case R.id.iv_title_left:
                onBackPressed();
                break;
        }
    }
}
