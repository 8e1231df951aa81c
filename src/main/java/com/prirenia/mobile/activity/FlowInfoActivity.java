/*
 * Shows a list of name/value balance rows for one card or, when no card is given, for the whole
 * account, and lets the user unbind a shown card. onCreate picks the mode from the "iccid" extra
 * and calls one of the two request overloads. Both overloads write the server's data_list into the
 * data field, which MyAdapter reads on every refresh. Unbinding goes through showTipDialog and
 * then unbind, which on success returns RESULT_OK to the caller and closes the screen. Each
 * network call replaces the inherited loadingDialog, and each of its callbacks dismisses it.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.FlowUnBindProtocol;
import com.prirenia.mobile.protocol.IotBalanceProtocol;
import com.prirenia.mobile.protocol.IotCardDProtocol;
import com.prirenia.mobile.protocol.pojo.BasePojo;
import com.prirenia.mobile.protocol.pojo.IotBalancePojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.mobile.view.UIAlertView;
import com.prirenia.yiyi.R;

import java.util.ArrayList;

public class FlowInfoActivity extends BaseActivity {

    /**
     * Rows for the list, replaced as a whole by each successful request. It is null until the
     * first one, and the adapter treats null as zero rows.
     */
    private ArrayList<IotBalancePojo.IotBalance> data;

    private MyAdapter adapter;

    /**
     * Card id from the launching intent. unbind sends it, and unbind can only be reached in card
     * mode, where this value is non-empty.
     */
    private String iccid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_info);
        ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#3A9BDD"));

        ListView lv = (ListView) findViewById(R.id.lv_card_flow);
        // A transparent selector, so pressed rows get no highlight.
        lv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        lv.setAdapter(adapter = new MyAdapter());

        Intent intent = getIntent();
        iccid = intent.getStringExtra("iccid");
        // An empty or missing iccid means account mode: the card header and the unbind button are
        // hidden, and the account-wide balance is requested.
        if (TextUtils.isEmpty(iccid)) {
            findViewById(R.id.rl_card).setVisibility(View.GONE);
            setTitle(getString(R.string.flow_frm_lb4), R.drawable.ic_back, 0, this);
            findViewById(R.id.tv_unbind).setVisibility(View.GONE);
            request();
        } else {
            // Card mode: the header is filled from the extras the card list passed in, and the
            // unbind button gets this activity as its click listener.
            findViewById(R.id.tv_unbind).setVisibility(View.VISIBLE);
            setTitle(getString(R.string.flow_card_flow), R.drawable.ic_back, 0, this);
            String name = intent.getStringExtra("card_name");
            String size = intent.getStringExtra("card_size");
            // "potion" holds the card's row position in the caller's list. Even positions use bg1
            // and odd ones bg2, the same alternation the list rows use, so the header matches the
            // tapped row. For example, position 3 gives bg2, and a missing extra defaults to 0 and
            // gives bg1.
            int position = intent.getIntExtra("potion", 0);
            ImageView ivBg = (ImageView) findViewById(R.id.iv_card_bg);
            ivBg.setImageResource(position % 2 == 0 ? R.drawable.bg1 : R.drawable.bg2);
            TextView tvCardSize = (TextView) findViewById(R.id.tv_card_size);
            tvCardSize.setText(size);
            TextView tvCardName = (TextView) findViewById(R.id.tv_card_name);
            tvCardName.setText(name);
            TextView tvCardNo = (TextView) findViewById(R.id.tv_card_no);
            tvCardNo.setText(iccid);

            findViewById(R.id.tv_unbind).setOnClickListener(this);

            request(iccid);
        }
    }

    /**
     * Loads the detail rows for one card through IotCardDProtocol, using the stored uid and
     * password plus the given iccid. The call is asynchronous, and its results arrive in the
     * callback below.
     */
    private void request(String iccid) {
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();

        new IotCardDProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), iccid, new IProviderCallback<IotBalancePojo>() {
            @Override
            public void onSuccess(IotBalancePojo pojo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                // msg becomes the toast text. It is the server's message on a non-zero code, null
                // after a successful load, and the generic request-error text when no response
                // object came back.
                String msg;
                if (pojo != null) {
                    msg = pojo.msg;
                    if (pojo.code == 0) {
                        msg = null;
                        // Replacing the list reference and then notifying makes MyAdapter re-read
                        // getCount and getView from the new rows.
                        data = pojo.data_list;
                        adapter.notifyDataSetChanged();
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
                // Error code -6 gets the network-error text. Every other code gets the generic
                // request-error text.
                if (errorCode == -6) {
                    showToast(R.string.net_error);
                } else {
                    showToast(R.string.net_request_err);
                }
            }

            // A cancelled request only closes the dialog; no toast is shown and the list keeps its
            // current rows.
            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }
        }).send();
    }

    /**
     * Same flow as request(String), but IotBalanceProtocol is asked for account-wide balance rows
     * and no card id is sent.
     */
    private void request() {
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();

        new IotBalanceProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new IProviderCallback<IotBalancePojo>() {
            @Override
            public void onSuccess(IotBalancePojo pojo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                String msg;
                if (pojo != null) {
                    msg = pojo.msg;
                    if (pojo.code == 0) {
                        msg = null;
                        data = pojo.data_list;
                        adapter.notifyDataSetChanged();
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

            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }
        }).send();
    }

    /**
     * The unbind button opens the confirm dialog, and every other view that routes its clicks here
     * goes back.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_unbind) {
            showTipDialog();
        } else {
            onBackPressed();
        }
    }

    /**
     * Asks for confirmation before unbinding. The left button only closes the dialog, and the
     * right one starts unbind and then closes it.
     */
    private void showTipDialog() {
        final UIAlertView delDialog = new UIAlertView(this, "提示", "是否取消绑定？", "取消", "确定");
        delDialog.show();

        delDialog.setClicklistener(new UIAlertView.ClickListenerInterface() {
            @Override
            public void doLeft() {
                delDialog.dismiss();
            }

            @Override
            public void doRight() {
                unbind();
                delDialog.dismiss();
            }
        });
    }

    /**
     * Sends the unbind for the current iccid through FlowUnBindProtocol, with the same
     * loading-dialog handling as the loads.
     */
    private void unbind() {
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();

        new FlowUnBindProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), iccid, new IProviderCallback<BasePojo>() {
            @Override
            public void onSuccess(BasePojo pojo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                // Unlike the loads, msg is not cleared on success, so the server's message is
                // toasted even as the activity finishes.
                String msg;
                if (pojo != null) {
                    msg = pojo.msg;
                    if (pojo.code == 0) {
                        // The card list checks for RESULT_OK with a non-null intent before it
                        // reloads, so this result makes the unbound card drop out of that list.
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

            @Override
            public void onCancel() {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
            }
        }).send();
    }

    /**
     * Adapter over the data field. getCount returns 0 while data is null, so getItem is only asked
     * for positions inside the current list.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public IotBalancePojo.IotBalance getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Rows are recycled. A new row is inflated and its two text views are cached in a
            // ViewHolder tag only once; later calls reuse the holder and only rebind the text.
            if (convertView == null) {
                convertView = View.inflate(FlowInfoActivity.this, R.layout.item_list_card_flow, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_flow_name);
                holder.tvValue = (TextView) convertView.findViewById(R.id.tv_flow_value);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            IotBalancePojo.IotBalance item = getItem(position);
            holder.tvName.setText(item.name);
            holder.tvValue.setText(item.value);

            return convertView;
        }

        class ViewHolder {
            private TextView tvName;
            private TextView tvValue;
        }
    }
}
