/*
 * Shows one cloud card product's picture, name, description and price, picking it from the cached
 * OtherConfApp.iotPojo by the "flow_d" index.
 */
package com.prirenia.mobile.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.prirenia.mobile.app.OtherConfApp;
import com.prirenia.mobile.protocol.pojo.IotGoodsPojo;
import com.prirenia.mobile.util.SystemUtil;
import com.prirenia.yiyi.R;

/**
 * 云卡商品详情：flow_d 为 OtherConfApp.iotPojo 里 card_goods 的下标
 */
public class FlowDActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flow_d);
		setTitle(R.string.flow_d_title, R.drawable.ic_back, 0, this);

		// A missing extra selects the first product; the cached product list must already be
		// loaded when this screen opens.
		IotGoodsPojo.CardGoods goods = OtherConfApp.iotPojo.data.card_goods.get(getIntent().getIntExtra("flow_d", 0));
		// The picture is loaded asynchronously through the shared ImageLoader.
		ImageLoader.getInstance().displayImage(goods.pic, (ImageView) findViewById(R.id.iv_goods));
		((TextView) findViewById(R.id.tv_goods_name)).setText(goods.name);
		((TextView) findViewById(R.id.tv_goods_des)).setText(goods.des);
		// 价格单位为分
		((TextView) findViewById(R.id.tv_goods_price)).setText(getString(R.string.flow_d_price, SystemUtil.decimal(goods.price / 100)));
	}
}
