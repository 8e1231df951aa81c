/*
 * Lists the user's cards and routes to the screens that rename, inspect or add one. request loads
 * the card list into data, and MyAdapter draws each card with its position stored as a tag on the
 * name and number views, so onClick can find the tapped card. curEditPo carries that position from
 * onClick to onActivityResult. onActivityResult then either renames the row in place (request code
 * 2011) or reloads the whole list (2012). If a load returns no cards, this screen is replaced by
 * the add-card screen.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.IotCardsProtocol;
import com.prirenia.mobile.protocol.pojo.IotCardsPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

import java.util.ArrayList;

public class FlowMyActivity extends BaseActivity {

    private ArrayList<IotCardsPojo.Card> data;

    private MyAdapter adapter;

    /**
     * Position of the card last opened for rename or detail. onActivityResult relies on it still
     * pointing at the same row when the result comes back.
     */
    private int curEditPo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flow_my);
        setTitle(getString(R.string.flow_frm_lb2), R.drawable.ic_back, R.drawable.ic_add_account, this);
        ((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#3A9BDD"));

        ListView lvCards = (ListView) findViewById(R.id.lv_cards);
        lvCards.setAdapter(adapter = new MyAdapter());

        request();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_title_left:
                onBackPressed();
                break;
            // The title's right icon opens the add-card screen under code 2012, so a successful
            // add triggers a reload.
            case R.id.iv_title_right:
                intent = new Intent(this, FlowMyAddActivity.class);
                gotoActivity(intent, 2012);
                break;
            // The tag holds the row position as an Integer set in getView. String.valueOf and
            // parseInt turn it back into an int; for example, tag 3 becomes "3" and then 3.
            case R.id.tv_card_name:
                curEditPo = Integer.parseInt(String.valueOf(v.getTag()));
                IotCardsPojo.Card card = data.get(curEditPo);
                intent = new Intent(this, ProfileUpdateActivity.class);
                intent.putExtra("profile", card.name);
                intent.putExtra("iccid", card.iccid);
                intent.putExtra("cardid", card.id);
                // The same code 2011 is passed as profileType and is also the request code that
                // onActivityResult matches for a rename.
                intent.putExtra("profileType", 2011);
                gotoActivity(intent, 2011);
                break;
            case R.id.tv_card_no:
                curEditPo = Integer.parseInt(String.valueOf(v.getTag()));
                card = data.get(curEditPo);
                // The detail screen also uses 2012, so an unbind there reloads this list. "potion"
                // lets that screen pick the same background as this row.
                intent = new Intent(this, FlowInfoActivity.class);
                intent.putExtra("iccid", card.iccid);
                intent.putExtra("potion", curEditPo);
                intent.putExtra("card_name", card.name);
                intent.putExtra("card_size", card.pkg);
                gotoActivity(intent, 2012);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 2011) {
                // The rename is applied locally from the "profile" extra, without a new request.
                this.data.get(curEditPo).name = data.getStringExtra("profile");
                adapter.notifyDataSetChanged();
            } else if (requestCode == 2012) {
                request();
            }
        }
    }

    private void request() {
        loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
        loadingDialog.show();

        new IotCardsProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new IProviderCallback<IotCardsPojo>() {
            @Override
            public void onSuccess(IotCardsPojo pojo) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                    loadingDialog.cancel();
                }
                String msg;
                if (pojo != null) {
                    msg = pojo.msg;
                    if (pojo.code == 0) {
                        msg = null;
                        data = pojo.device_list;
                        adapter.notifyDataSetChanged();
                        // An empty or missing list means no cards are bound yet, so the user is
                        // sent straight to the add screen and this screen closes.
                        if (data == null || data.size() == 0) {
                            gotoActivity(FlowMyAddActivity.class);
                            finish();
                        }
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

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return data == null ? 0 : data.size();
        }

        @Override
        public IotCardsPojo.Card getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            if (convertView == null) {
                convertView = View.inflate(FlowMyActivity.this, R.layout.item_list_flow_my, null);
                holder = new ViewHolder();
                holder.ivCardBg = (ImageView) convertView.findViewById(R.id.iv_card_bg);
                holder.tvCardSize = (TextView) convertView.findViewById(R.id.tv_card_size);
                holder.tvCardName = (TextView) convertView.findViewById(R.id.tv_card_name);
                holder.tvCardNo = (TextView) convertView.findViewById(R.id.tv_card_no);

                // Listeners are attached once per inflated row; the per-row position comes from
                // the tags set further down.
                holder.tvCardName.setOnClickListener(FlowMyActivity.this);
                holder.tvCardNo.setOnClickListener(FlowMyActivity.this);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Even rows get bg1 and odd rows get bg2; for example, rows 0, 1 and 2 show bg1, bg2
            // and bg1.
            holder.ivCardBg.setImageResource(position % 2 == 0 ? R.drawable.bg1 : R.drawable.bg2);

            IotCardsPojo.Card pojo = getItem(position);

            holder.tvCardSize.setText(pojo.pkg);
            holder.tvCardName.setText(pojo.name);
            holder.tvCardNo.setText(pojo.iccid);

            // Tags are reset on every bind because recycled rows move to new positions, and a
            // stale tag would open the wrong card.
            holder.tvCardName.setTag(position);
            holder.tvCardNo.setTag(position);

            return convertView;
        }

        class ViewHolder {
            private ImageView ivCardBg;
            private TextView tvCardSize;
            private TextView tvCardName;
            private TextView tvCardNo;
        }
    }
}
