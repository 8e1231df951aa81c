/*
 * Lets the user pick one IoT card before a flow purchase. On creation it shows a loading dialog
 * and fetches the user's cards with the stored uid and password. On success it fills the list and
 * caches the whole response in OtherConfApp. Tapping a card opens FlowActivity with the goods
 * extras from this activity's own intent, plus the card's iccid and the type. An empty card list
 * sends the user to FlowMyAddActivity and closes this screen.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.deyx.framework.network.http.IProviderCallback;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.IotCardsProtocol;
import com.prirenia.mobile.protocol.pojo.IotCardsPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

import java.util.ArrayList;

/**
 * 流量充值 -- 选择卡号
 */
public class FlowChooseActivity extends BaseActivity {

	private MyAdapter adapter;
	private ArrayList<IotCardsPojo.Card> data;
	/**
	 * The initializer is replaced in onCreate in every case, so "pack" never reaches FlowActivity.
	 */
	private String type = "pack";

	/*************************************NOTE：生命周期************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// If the caller sent no "type" extra, getStringExtra returns null and that null is
		// forwarded unchanged on item click.
		type = getIntent().getStringExtra("type");

		setContentView(R.layout.activity_flow_my);
		setTitle(getString(R.string.flow_choose), R.drawable.ic_back, 0, this);
		((TextView) findViewById(R.id.tv_title)).setTextColor(Color.parseColor("#3A9BDD"));


		ListView lv = (ListView) findViewById(R.id.lv_cards);
		// The adapter is assigned to the field here so that the click listener and the request
		// callback can use it later.
		lv.setAdapter(adapter = new MyAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FlowChooseActivity.this, FlowActivity.class);
				// The goods extras are read again from this activity's intent at click time; a
				// missing price is forwarded as 0.
				intent.putExtra("price", getIntent().getDoubleExtra("price", 0));
				intent.putExtra("goods_id", getIntent().getStringExtra("goods_id"));
				intent.putExtra("iccid", adapter.getItem(position).iccid);
				intent.putExtra("f_name", getIntent().getStringExtra("f_name"));
				intent.putExtra("type", type);
				gotoActivity(intent);
			}
		});

		// Called after the adapter is set, so the success callback can notify it.
		request();
	}

	/*************************************NOTE：点击事件************************************/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_title_left: // 返回
			onBackPressed();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without an intent are ignored, even when successful.
		if (resultCode == RESULT_OK && data != null) {
			switch (requestCode) {
			case 2011:
				break;
			// Request code 2012 reloads the card list; 2011 and any other code do nothing.
			case 2012: // 刷新数据
				request();
			default:
				break;
			}
		}
	}

	/**
	 * 加载卡号
	 */
	private void request() {
		loadingDialog = SystemUtil.createLoadingDialog(this, getString(R.string.net_request));
		loadingDialog.show();
		new IotCardsProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new IProviderCallback<IotCardsPojo>() {
			@Override
			public void onSuccess(IotCardsPojo result) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					// Both dismiss and cancel are called; the same guard is repeated in all three
					// callbacks so the dialog closes on every outcome.
					loadingDialog.dismiss();loadingDialog.cancel();
				}

				// The toast starts as the generic error, becomes the server message when a
				// response exists, and is cleared only when the code is 0.
				String toast = getString(R.string.net_request_err);
				if (result != null) {
					toast = result.msg;
					if (result.code == 0) {
						toast = null;
						data = result.device_list;
						// The full response is kept in a static field so that other screens can
						// read the cards without another request.
						OtherConfApp.cardsPojo = result;
						adapter.notifyDataSetChanged();
						// 如果没有分配卡，跳转到卡片绑定页面
						if (data == null || data.size() == 0) {
							gotoActivity(FlowMyAddActivity.class);
							finish();
						}
					}
				}
				showToast(toast);
			}

			@Override
			public void onFailed(int errorCode, String errorMsg, Object extObj) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();loadingDialog.cancel();
				}

				// Only error code -6 gets the net_error message; every other failure gets the
				// generic request error.
				if (errorCode == -6) {
					showToast(R.string.net_error);
				} else {
					showToast(R.string.net_request_err);
				}
			}

			@Override
			public void onCancel() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();loadingDialog.cancel();
				}
			}
		}).send();
	}

	/*************************************NOTE：列表适配器************************************/
	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Reports 0 before the first successful response, so the list stays empty until data
			// is set.
			return data == null ? 0 : data.size();
		}

		@Override
		public IotCardsPojo.Card getItem(int position) {
			// Safe to call only while data is non-null, which getCount guarantees for positions
			// the ListView asks for.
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
				convertView = RelativeLayout.inflate(FlowChooseActivity.this, R.layout.item_list_flow_choose, null);
				holder = new ViewHolder();
				holder.ivCardBg = (ImageView) convertView.findViewById(R.id.iv_card_bg); // 卡片背景
				holder.tvCardSize = (TextView) convertView.findViewById(R.id.tv_card_size); // 卡片大小
				holder.tvCardName = (TextView) convertView.findViewById(R.id.tv_card_name); // 卡片名字
				holder.tvCardNo = (TextView) convertView.findViewById(R.id.tv_card_no); // 卡号
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Backgrounds alternate by position: rows 0, 2 and 4 get bg1, and rows 1 and 3 get
			// bg2.
			holder.ivCardBg.setImageResource(position % 2 == 0 ? R.drawable.bg1 : R.drawable.bg2);

			IotCardsPojo.Card pojo = this.getItem(position);
			holder.tvCardSize.setText(pojo.pkg);
			holder.tvCardName.setText(pojo.name);
			holder.tvCardNo.setText(pojo.iccid);

			return convertView;
		}

		class ViewHolder {
			ImageView ivCardBg; // 卡片背景
			TextView tvCardSize; // 卡片大小
			TextView tvCardName; // 卡片名字
			TextView tvCardNo; // 卡号
		}
	}


}
