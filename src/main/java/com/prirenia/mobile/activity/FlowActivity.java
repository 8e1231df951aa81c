/*
 * Mobile data top-up screen. With a "goods_id" extra it forwards that chosen product straight to
 * RechargeWayActivity and closes. Otherwise initFlowGoods reads product JSON from OtherConfApp and
 * has initISP derive ispType from the first three characters of the phone field. It then keeps
 * only the products whose isp matches ispType. The text watcher repeats this on each edit once
 * three characters are present. Clicking a row with a valid mobile number starts payment for that
 * product and number.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UEManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.pojo.ConfPojo;
import com.prirenia.mobile.util.PhoneUtil;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

public class FlowActivity extends BaseActivity {

    /**
     * Reads the mFlowGoods field directly, so initFlowGoods must call notifyDataSetChanged after
     * replacing the list.
     */
    class FlowGoodsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFlowGoods == null ? 0 : mFlowGoods.size();
        }

        @Override
        public ConfPojo.FlowGoods getItem(int position) {
            return mFlowGoods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder viewHolder = null;
            if (convertView == null) {
                viewHolder = new Holder();
                convertView = RelativeLayout.inflate(FlowActivity.this, R.layout.item_list_flow, null);
                viewHolder.tvPrice = (TextView) convertView.findViewById(R.id.tv_flow_price);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_flow_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (Holder) convertView.getTag();
            }
            ConfPojo.FlowGoods f = getItem(position);
            // The stored price is divided by 100 for display.
            viewHolder.tvPrice.setText("￥" + f.price / 100);
            viewHolder.tvName.setText(f.name);

            // Rows alternate between the two backgrounds by position parity.
            if (position % 2 == 0) {
                viewHolder.tvPrice.setBackgroundResource(R.drawable.bg_money1);
            } else {
                viewHolder.tvPrice.setBackgroundResource(R.drawable.bg_money2);
            }

            return convertView;

        }

        private final class Holder {
            public TextView tvPrice;
            public TextView tvName;
        }

    }

    private EditText etPhone;
    /**
     * Rebuilt each time initFlowGoods runs, holding only the products whose isp equals the current
     * ispType.
     */
    private List<ConfPojo.FlowGoods> mFlowGoods = new ArrayList<ConfPojo.FlowGoods>();
    /**
     * Set only by initISP from the phone prefix; products are kept when their isp equals this
     * value.
     */
    private String ispType = "";
    private TextView ispTextView;
    private FlowGoodsAdapter flowAdapter;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("goods_id")) { // 流量页选好的商品（及卡号）直接去支付
            Intent intent = new Intent(this, RechargeWayActivity.class);
            intent.putExtra("goodsid", getIntent().getStringExtra("goods_id"));
            // Divided by 100 as a double, so a price of 3000 becomes 30.0; an absent price gives
            // 0.
            intent.putExtra("money", getIntent().getDoubleExtra("price", 0) / 100);
            intent.putExtra("detail", getIntent().getStringExtra("f_name"));
            intent.putExtra("paytype", getIntent().getStringExtra("type"));
            intent.putExtra("account", getIntent().getStringExtra("iccid"));
            intent.putExtra("isflow", true);
            gotoActivity(intent);
            // Finishes so this screen is never shown in the forwarding mode.
            finish();
            return;
        }
        setContentView(R.layout.activity_flow);
        setTitle(R.string.flow_recharge, R.drawable.ic_back, 0, this);
        etPhone = (EditText) findViewById(R.id.et_phone);
        // The watcher is added after setText, so this saved number does not trigger it;
        // initFlowGoods is called explicitly below instead.
        etPhone.setText(UserConfApp.getPhone(this));
        etPhone.addTextChangedListener(mTextWatcher);
        etPhone.setSelection(etPhone.length());
        ispTextView = (TextView) findViewById(R.id.tv_isp);
        ListView lvFlow = (ListView) findViewById(R.id.lv_flow_item);
        flowAdapter = new FlowGoodsAdapter();
        lvFlow.setAdapter(flowAdapter);
        lvFlow.setOnItemClickListener(listener);
        initFlowGoods();
    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Checked on each click, because the list depends only on the first three characters,
            // not on a full valid number.
            if (PhoneUtil.isMobilePhone(etPhone.getText().toString())) {
                ConfPojo.FlowGoods currFlowGoods = mFlowGoods.get(position);
                Intent intent = new Intent(FlowActivity.this, RechargeWayActivity.class);
                intent.putExtra("goodsid", currFlowGoods.goodsid);
                // Dividing by 100.0 keeps the fraction: a price of 3050 becomes 30.5.
                intent.putExtra("money", currFlowGoods.price / 100.0);
                intent.putExtra("detail", currFlowGoods.des);
                intent.putExtra("paytype", currFlowGoods.paytype);
                // The number paid for is the one currently typed, which may differ from the saved
                // phone.
                intent.putExtra("account", etPhone.getText().toString());
                intent.putExtra("isflow", true);
                gotoActivity(intent);
                // The event label joins the product's isp and its raw price.
                UEManager.onClickEvent("flow2", currFlowGoods.isp + currFlowGoods.price);
            } else {
                showToast(R.string.login_phone_pro);
            }
        }
    };

    /**
     * 初始化流量面额
     */
    private void initFlowGoods() {
        try {
            String flowGoodsData = OtherConfApp.getFlowGoods(this);
            // With no stored data, both the list and the carrier label are left unchanged.
            if (!TextUtils.isEmpty(flowGoodsData)) {
                initISP();
                // A fresh list replaces the old one, so products of a previous carrier are
                // dropped.
                mFlowGoods = new ArrayList<>();
                Gson gson = new Gson();
                ConfPojo.FlowGoods flowGoods = null;
                JsonParser parser = new JsonParser();
                JsonArray array = parser.parse(flowGoodsData).getAsJsonArray();

                for (JsonElement obj : array) {
                    flowGoods = gson.fromJson(obj, ConfPojo.FlowGoods.class);
                    if (ispType.equals(flowGoods.isp)) {
                        mFlowGoods.add(flowGoods);
                    }
                }

                flowAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initISP() {
        String phone = etPhone.getText().toString();
        if (!TextUtils.isEmpty(phone) && phone.length() >= 3) {
            // Only the first three characters decide the carrier, so "13800000000" is looked up by
            // "138".
            ispType = PhoneUtil.checkISP(phone.substring(0, 3));
            // Values other than these three still become ispType, but they leave the label as it
            // was.
            if ("cu".equals(ispType)) {
                ispTextView.setText(R.string.cu);
            } else if ("ct".equals(ispType)) {
                ispTextView.setText(R.string.ct);
            } else if ("cmcc".equals(ispType)) {
                ispTextView.setText(R.string.cmcc);
            }
        } else {
            // With fewer than three characters, ispType keeps its previous value and only the
            // label is cleared.
            ispTextView.setText("");
        }
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each change at three or more characters rebuilds the list; shorter text only clears
            // the label and leaves the last list shown.
            if (s.toString().length() >= 3) {
                initFlowGoods();
            } else if (s.toString().length() < 3) {
                ispTextView.setText("");
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

}
