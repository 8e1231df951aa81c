/*
 * Form for binding a new card by name and ICCID. onClick checks that both fields are non-empty,
 * and then action sends them with IotCardSetProtocol. On a zero result code the activity returns
 * RESULT_OK to its caller and closes. Otherwise it stays open and toasts the reason. When the card
 * list opened it under request code 2012, that result makes the list reload.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.IotCardSetProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

public class FlowMyAddActivity extends BaseActivity {

    private EditText etName;

    private EditText etIccid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_my_add);
        setTitle(getString(R.string.flow_frm_lb2), R.drawable.ic_back, 0, this);
        ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#3A9BDD"));

        etName = (EditText) findViewById(R.id.et_card_name);
        etIccid = (EditText) findViewById(R.id.et_card_iccid);
        findViewById(R.id.tv_add_card).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.tv_add_card:
                // Each field is checked in turn, and the first empty one shows its hint toast and
                // stops the add. No trimming is done, so a field holding only spaces passes.
                if (etName.length() == 0) {
                    showToast(R.string.flow_card_name);
                    return;
                }

                if (etIccid.length() == 0) {
                    showToast(R.string.flow_card_iccid);
                    return;
                }

                action(etName.getText().toString(), etIccid.getText().toString());
                break;
        }
    }

    /**
     * Shows the loading dialog, then sends the name and iccid with the stored uid and password.
     * Each callback closes the dialog.
     */
    private void action(String name, String iccid) {
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();

        new IotCardSetProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), name, iccid, "", "", new IProviderCallback<BasePojo>() {
            @Override
            public void onSuccess(BasePojo pojo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                // On success the server's message is still toasted after finish. On a non-zero
                // code the same message explains why the card was not added.
                String msg;
                if (pojo != null) {
                    msg = pojo.msg;
                    if (pojo.code == 0) {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                } else {
                    msg = getString(R.string.net_request_err);
                }
                showToast(msg);
            }

            @Override
            public void onFailed(int errorCode, String msg, Object extraData) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                if (errorCode == -6) {
                    showToast(R.string.net_error);
                } else {
                    showToast(R.string.net_request_err);
                }
            }

            // Cancelling only closes the dialog and leaves the form filled, so the user can retry.
            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }
        }).send();
    }
}
