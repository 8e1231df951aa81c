/*
 * Exchanges a typed amount for gold. onCreate loads the current medal balance through request, the
 * button sends the amount through action, and a successful exchange calls request again so the
 * balance label is refreshed. Both requests read the user id and password from UserConfApp and
 * share the loadingDialog field, which is shown before send and dismissed in each of the three
 * callbacks.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.IotExchangeGoldProtocol;
import com.prirenia.mobile.protocol.MoneyProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.protocol.pojo.MoneyPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

public class ExchangeActivity extends BaseActivity {

    /**
     * Holds the amount; its text is sent to the server as typed, without parsing.
     */
    private EditText etExchange;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exchange);
        setTitle(R.string.iot_exchangef, R.drawable.ic_back, 0, this);

        etExchange = (EditText) findViewById(R.id.et_exchange);

        findViewById(R.id.tv_exchange_btn).setOnClickListener(this);

        request();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_exchange_btn: {
                // Only an empty field is rejected here; any non-empty text goes straight to
                // action.
                if (etExchange.length() == 0) {
                    showToast(R.string.iot_exchange_num_tip);
                } else {
                    action(etExchange.getText().toString());
                }
            }
            break;

            case R.id.iv_title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 创建兑换金币请求，并发送
     *
     * @param num
     */
    private void action(String num) {
        // Stored in the shared field so the callbacks below can dismiss this dialog.
        loadingDialog = SystemUtil.createLoadingDialog(this, this.getString(R.string.net_request));
        loadingDialog.show();

        new IotExchangeGoldProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), num,
                new IProviderCallback<BasePojo>() {
                    @Override
                    public void onSuccess(BasePojo obj) {
                        // Dismissed only while still showing, so each callback can run this guard
                        // without further checks.
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                        String toast = null;
                        if (obj != null) {
                            // A server message is shown whether the exchange succeeded or not.
                            if (!TextUtils.isEmpty(obj.msg)) {
                                toast = obj.msg;
                            }
                            // Code 0 marks success: refreshTime is reset to 0L, the field is
                            // emptied and request reloads the balance.
                            if (obj.code == 0) {
                                OtherConfApp.refreshTime = 0L;
                                etExchange.setText("");
                                request();
                            }
                        } else {
                            // A null reply gets the same text as a failed request.
                            toast = ExchangeActivity.this.getString(
                                    R.string.net_request_err);
                        }
                        if (toast != null) {
                            showToast(toast);
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String err, Object data) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                        // Error code -6 gets the network-error text; every other failure code
                        // shares the generic request-error text.
                        if (errCode == -6) {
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
                        // Cancellation also closes the dialog before telling the user.
                        showToast(ExchangeActivity.this.getString(R.string.net_request_cancel));
                    }
                }).send();
    }

    /**
     * 创建一个请求并发送,查询当前用户的兑换勋章数
     */
    private void request() {
        // Called from onCreate and again after each successful exchange.
        loadingDialog = SystemUtil.createLoadingDialog(this, this.getString(R.string.net_loading));
        loadingDialog.show();

        new MoneyProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this),
                new IProviderCallback<MoneyPojo>() {

                    @Override
                    public void onSuccess(MoneyPojo obj) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                        String toast = null;
                        if (obj != null) {
                            if (!TextUtils.isEmpty(obj.msg)) {
                                toast = obj.msg;
                            }
                            // On success any server message is dropped and only the balance label
                            // changes. action instead shows the message after a successful
                            // exchange.
                            if (obj.code == 0) {
                                toast = null;
                                TextView tvMedal = (TextView) findViewById(R.id.tv_medal);
                                // The balance is formatted into the iot_exchange resource, and
                                // Html.fromHtml renders any markup in that string.
                                tvMedal.setText(Html.fromHtml(getString(R.string.iot_exchange, obj.balance)));
                            }
                        } else {
                            toast = ExchangeActivity.this.getString(R.string.net_request_err);
                        }
                        if (toast != null) {
                            showToast(toast);
                        }
                    }

                    @Override
                    public void onFailed(int errCode, String err, Object data) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                            loadingDialog.cancel();
                        }
                        // Same mapping as in action: -6 gets the network-error text, anything else
                        // the generic one.
                        if (errCode == -6) {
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
                        showToast(ExchangeActivity.this.getString(R.string.net_request_cancel));
                    }
                }).send();
    }
}
