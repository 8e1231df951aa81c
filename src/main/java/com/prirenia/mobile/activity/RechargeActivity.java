/*
 * Lists the recharge goods stored as JSON by OtherConfApp.saveGoods and opens RechargeWayActivity
 * for the tapped item. The JSON is parsed once in onCreate, so the list reflects the stored config
 * at the moment the page opens. Each price is divided by 100.0 both for display and for the money
 * extra.
 */
package com.prirenia.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.pojo.ConfPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 账户充值：列出配置下发的充值商品，点一项去选择充值方式
 */
public class RechargeActivity extends BaseActivity {
	/**
	 * Starts as an empty list so the adapter and the empty view work when no goods are stored. It
	 * is replaced by the parsed list when a non-empty JSON string exists.
	 */
	private List<ConfPojo.Goods> mGoods = new ArrayList<ConfPojo.Goods>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge);
		setTitle(R.string.recharge_title, R.drawable.ic_back, 0, this);
		String goods = OtherConfApp.getGoods(this);
		if (!TextUtils.isEmpty(goods)) {
			// The anonymous TypeToken subclass carries the generic element type, so Gson builds
			// ConfPojo.Goods objects and not untyped maps.
			mGoods = new Gson().fromJson(goods, new TypeToken<ArrayList<ConfPojo.Goods>>() {
			}.getType());
		}
		ListView lvGoods = (ListView) findViewById(R.id.lv_goods);
		lvGoods.setEmptyView(findViewById(R.id.tv_empty));
		lvGoods.setAdapter(new GoodsAdapter());
		lvGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ConfPojo.Goods goods = mGoods.get(position);
				Intent intent = new Intent(RechargeActivity.this, RechargeWayActivity.class);
				// goodsid is passed as a string. money is price / 100.0, so a price of 1250
				// becomes 12.5. The account extra is "" and isflow is false for every item.
				intent.putExtra("goodsid", String.valueOf(goods.goodsid));
				intent.putExtra("money", goods.price / 100.0);
				intent.putExtra("detail", goods.name);
				intent.putExtra("account", "");
				intent.putExtra("isflow", false);
				gotoActivity(intent);
			}
		});
	}

	private class GoodsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mGoods.size();
		}

		@Override
		public Object getItem(int position) {
			return mGoods.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Goods carry no row id here, so the position serves as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycles row views. Every field is set on each call so a reused row never keeps an
			// earlier item's text.
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.item_list_recharge_goods, parent, false);
			ConfPojo.Goods goods = mGoods.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(goods.name);
			((TextView) convertView.findViewById(R.id.tv_des)).setText(goods.des);
			((TextView) convertView.findViewById(R.id.tv_price)).setText(
					getString(R.string.account_gold, SystemUtil.decimal(goods.price / 100.0)));
			return convertView;
		}
	}
}
