/*
 * Transfer screen that sends either the money or the air_money balance to the account typed in the
 * phone field. Balances come from the shared OtherConfApp.rcmdPojo and are fetched with
 * RcmdUserInfoProtocol when it is absent; updateUI turns them into field hints and a default type
 * selection. Pressing transfer checks the account, the chosen type and the amount, stores the type
 * and amount, and opens PayPwdActivity for request 2021. The returned pay_pwd is sent with
 * TransferProtocol. Code 0 shows a dialog whose confirm closes the screen and also reloads
 * balances, and code 503 offers a jump to AuthIdActivity.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.RcmdUserInfoProtocol;
import com.prirenia.mobile.protocol.TransferProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.protocol.pojo.RcmdUserPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.view.UIAlertView;
import com.prirenia.mobile.view.UIAlertView2;
import com.prirenia.yiyi.R;

/**
 * @Description 转账页面
 */

public class TransferActivity extends BaseActivity {

    private EditText etAct;
    private EditText etNum;
    private EditText etNumK;

    private View vTran;
    private View vTranK;

    /**
     * Set when transfer is pressed and read later in action, after the password screen returns;
     * these fields carry the choice across that round trip.
     */
    private String acctType;
    private String curNum;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer);
        setTitle(R.string.convert_transfer, R.drawable.ic_back, 0, this);
        initView();
    }

    private void initView() {
        etAct = (EditText) findViewById(R.id.et_phone);
        etNum = (EditText) findViewById(R.id.et_trans_num);
        etNumK = (EditText) findViewById(R.id.et_trans_num_k);

        vTran = findViewById(R.id.iv_trans);
        vTranK = findViewById(R.id.iv_trans_k);

        // Cached balances are shown at once; otherwise a fetch runs, and updateUI is called from
        // its success path.
        if (OtherConfApp.rcmdPojo != null) {
            updateUI();
        } else {
            request();
        }
        findViewById(R.id.tv_transfer_btn).setOnClickListener(this);
        vTran.setOnClickListener(this);
        vTranK.setOnClickListener(this);
    }

    private void updateUI() {
        etNum.setHint(getString(R.string.trans_hint, OtherConfApp.rcmdPojo.money + ""));
        etNumK.setHint(getString(R.string.trans_hint, OtherConfApp.rcmdPojo.air_money + ""));
        // With both balances positive neither type is preselected, so the user must pick one;
        // otherwise only a positive balance is preselected. For example, money "5" and air_money
        // "0" select the money toggle only, and two zero balances select neither. The balances are
        // strings, so a non-numeric value makes parseDouble throw NumberFormatException.
        if (Double.parseDouble(OtherConfApp.rcmdPojo.money) > 0 && Double.parseDouble(OtherConfApp.rcmdPojo.air_money) > 0) {
            vTran.setSelected(false);
            vTranK.setSelected(false);
        } else {
            vTran.setSelected(Double.parseDouble(OtherConfApp.rcmdPojo.money) > 0);
            vTranK.setSelected(Double.parseDouble(OtherConfApp.rcmdPojo.air_money) > 0);
        }
    }

    /** Whether the field holds a number; an empty field or a lone "." does not. */
    private boolean isAmount(EditText et) {
        // Anything parseDouble accepts passes, including surrounding spaces and exponent forms
        // such as "1e3", which reads as 1000.0.
        try {
            Double.parseDouble(et.getText().toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        // Without balance data (its fetch failed) there is nothing to transfer or choose.
        if (OtherConfApp.rcmdPojo == null && v.getId() != R.id.iv_title_left) {
            showToast(R.string.trans_null);
            return;
        }
        switch (v.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            case R.id.tv_transfer_btn:
                // Only emptiness of the target account is checked here; its content goes to the
                // server as typed, trimmed.
                if (etAct.length() == 0) {
                    showToast(R.string.convert_transfer_act);
                    return;
                }
                if (Double.parseDouble(OtherConfApp.rcmdPojo.air_money) == 0 && Double.parseDouble(OtherConfApp.rcmdPojo.money) == 0) {
                    showToast(R.string.trans_null);
                } else if (!vTran.isSelected() && !vTranK.isSelected()) {
                    showToast(R.string.trans_choose_type);
                } else {
                    // If both toggles were selected the money path would run, but the toggle
                    // handlers below clear the other view whenever one is chosen.
                    if (vTran.isSelected()) {
                        acctType = "money";
                        if (!isAmount(etNum)) {
                            showToast(R.string.convert_transfer_num);
                            return;
                        }
                        curNum = etNum.getText().toString();
                        // The entered amount may not exceed the balance. With money "50", an input
                        // of "60" shows the max message with 50 and stops, while "50" passes.
                        if (Double.parseDouble(curNum) > Double.parseDouble(OtherConfApp.rcmdPojo.money)) {
                            showToast(getString(R.string.convert_transfer_max, OtherConfApp.rcmdPojo.money + ""));
                            return;
                        }
                        Intent intent = new Intent(this, PayPwdActivity.class);
                        intent.putExtra("pay_pwd", "");
                        // Request code 2021 is the one onActivityResult waits for; its result
                        // carries the pay password that action sends.
                        gotoActivity(intent, 2021);
                    } else {
                        acctType = "air_money";
                        if (!isAmount(etNumK)) {
                            showToast(R.string.convert_transfer_num);
                            return;
                        }
                        curNum = etNumK.getText().toString();
                        if (Double.parseDouble(curNum) > Double.parseDouble(OtherConfApp.rcmdPojo.air_money)) {
                            showToast(getString(R.string.convert_transferk_max, OtherConfApp.rcmdPojo.air_money + ""));
                            return;
                        }
                        Intent intent = new Intent(this, PayPwdActivity.class);
                        intent.putExtra("pay_pwd", "");
                        gotoActivity(intent, 2021);
                    }
                }
                break;
            case R.id.iv_trans:
                // A type can only be selected while its balance is above zero; otherwise the
                // field's current hint is shown as a toast.
                if (Float.valueOf(OtherConfApp.rcmdPojo.money) > 0) {
                    v.setSelected(true);
                    vTranK.setSelected(false);
                } else {
                    showToast(etNum.getHint().toString());
                }
                break;
            case R.id.iv_trans_k:
                if (Float.valueOf(OtherConfApp.rcmdPojo.air_money) > 0) {
                    v.setSelected(true);
                    vTran.setSelected(false);
                } else {
                    showToast(etNumK.getHint().toString());
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or data-less results are ignored, so no transfer is sent without a returned
        // password.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 2021:
                    action(data.getStringExtra("pay_pwd"));
                    break;
            }
        }
    }

    private void action(String payPwd) {
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();
        // The target account is trimmed, but curNum goes out exactly as it was typed when transfer
        // was pressed.
        TransferProtocol protocol = new TransferProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), etAct.getText().toString().trim(), acctType, curNum, payPwd, new IProviderCallback<BasePojo>() {
            @Override
            public void onSuccess(BasePojo pojo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                String errorStr = getString(R.string.net_request_err);
                // A null pojo leaves the generic error text. With a pojo its msg is used: code 0
                // also opens the success dialog and refetches balances, and 503 opens the
                // verification dialog. In every case the toast after this block is still shown.
                if (pojo != null) {
                    errorStr = pojo.msg;
                    if (pojo.code == 0) {
                        showSuccessDialog(errorStr);
                        request();
                    } else if (pojo.code == 503) {
                        showTipDialog(errorStr);
                    }
                }
                showToast(errorStr);
            }

            @Override
            public void onFailed(int errorCode, String msg, Object extra) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                // Error code -6 gets the local network-error string; any other failure shows the
                // message passed in.
                if (errorCode == -6) {
                    showToast(R.string.net_error);
                } else {
                    showToast(msg);
                }
            }

            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }
        });
        protocol.send();
    }

    private void showSuccessDialog(String msg) {
        final UIAlertView2 dialog = new UIAlertView2(this, "提示", msg, "取消", "确定");
        dialog.show();
        dialog.setClicklistener(new UIAlertView2.ClickListenerInterface() {
            @Override
            public void doLeft() {
            }

            @Override
            public void doRight() {
                // Only the confirm button acts, closing the screen; the cancel button does nothing
                // here.
                finish();
            }
        });
    }

    private void showTipDialog(String msg) {
        final UIAlertView dialog = new UIAlertView(this, "提示", msg, "取消", "确定");

        dialog.show();
        dialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                dialog.dismiss();
            }

            @Override
            public void doRight() {
                // Confirm leads to AuthIdActivity and closes the dialog, while cancel only closes
                // it and leaves the user on this screen.
                Intent intent = new Intent(TransferActivity.this, AuthIdActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        });
    }

    /**
     * Fetches the current balances and refreshes the hints and selection only when the response
     * code is 0; otherwise the error is shown.
     */
    private void request() {
        // loadingDialog is one field shared with action; each call replaces it with a new dialog
        // before showing it.
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();
        new RcmdUserInfoProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new IProviderCallback<RcmdUserPojo>() {

            @Override
            public void onSuccess(RcmdUserPojo pojo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                String errorStr = getString(R.string.net_request_err);
                if (pojo != null) {
                    errorStr = pojo.msg;
                    // updateUI reads OtherConfApp.rcmdPojo, not the pojo passed here, and the
                    // return skips the error toast on success.
                    if (pojo.code == 0) {
                        updateUI();
                        return;
                    }
                }
                showToast(errorStr);
            }

            @Override
            public void onFailed(int errorCode, String msg, Object extra) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                if (errorCode == -6) {
                    showToast(R.string.net_error);
                } else {
                    showToast(msg);
                }
            }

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
