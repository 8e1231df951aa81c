/*
 * Reuses the order list screen, replacing its request with one for delivery addresses and its
 * title and empty text with address ones.
 */
package com.prirenia.mobile.activity;

import android.widget.TextView;

import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.protocol.IotAdrsProtocol;
import com.prirenia.mobile.protocol.pojo.IotAdrsPojo;
import com.prirenia.yiyi.R;

/**
 * 收货地址：向服务器取地址列表，没有地址时显示空列表提示（列表同我的订单）
 */
public class FlowAdrsActivity extends FlowOrderActivity {

	@Override
	protected void request() {
		// Runs from the parent's onCreate after the layout and mAdapter are set up.
		setTitle(R.string.flow_frm_lb3, R.drawable.ic_back, 0, this);
		((TextView) findViewById(R.id.tv_empty)).setText(R.string.flow_adrs_empty);
		new IotAdrsProtocol(UserConfApp.getUid(this), UserConfApp.getPwd(this), new ListCallback<IotAdrsPojo>() {
			// Each address becomes one line: name, phone, the default marker or empty, then
			// province, city, area, street and zip code.
			@Override
			void onList(IotAdrsPojo pojo) {
				// isdefault 为 "0" 的是默认地址
				for (IotAdrsPojo.Adrs d : pojo.data_list)
					mAdapter.add(getString(R.string.flow_adrs_item, d.name, d.phone, "0".equals(d.isdefault)
							? getString(R.string.flow_adrs_default) : "", d.province, d.city, d.area, d.address, d.zipcode));
			}
		}).send();
	}
}
