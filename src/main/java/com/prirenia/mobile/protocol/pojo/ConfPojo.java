package com.prirenia.mobile.protocol.pojo;

import java.util.ArrayList;

/**
 * Client configuration response covering general settings, dial tests, goods lists and an etag.
 */
public class ConfPojo extends BasePojo {
	// general
	public static class Data {
		/**
		 * Comma-separated list of prefixes.
		 */
		public String show_prefix;// 9017,9590,9591,9592,9597
		// 隐藏前缀字符串 模式： 0，1，2，3，4 用逗号分隔
		// 5 = 前缀+0086
		public String p2p_prefix;// 9017
		/**
		 * Comma-separated mode list, separate from the prefix list above.
		 */
		public String hide_prefix;// 0，1，2，3，4
		public String cs_qq;
		public String cs_phone;
		public String kefu_phones;
		public String kefu_name;
		public String company;
		public String copyright;
		public String share_wx_id;
		public String share_wx_key;
		public String share_qq_id;
		public String share_qq_key;
		public String mall_url;// 商城地址
		public String explain_url;// 充值教程地址
		public String wxopen; // 0 不弹出微信拉起提示
		public String cs_wx; // 微信客服号码
		public String msg;
		public String sip_proxy;
		public String sip_proxy_bk;
		public String sip_lib;

		public String direct_dial;
		//sip 协议 TCP UDP
		public String sip_protocol ;
		//which wifi open for
		public String wifitoggle;
		/**
		 * The name is kept as spelled, since it must match the key in the response.
		 */
		public int sip_exiire;
		/**
		 * Numeric port; it reads 0 when the field is absent.
		 */
		public int sip_port;
		public String sip_realm;
		public String wap;
	}

	public Data data;

	// dial_test
	public static class DialTest {
		public String url;
		/**
		 * Interval and timeout arrive as strings and need parsing before any arithmetic.
		 */
		public String interval;
		public String timeout;
	}

	/**
	 * Both dial_test and dial_msg share the DialTest shape of url, interval and timeout.
	 */
	public DialTest dial_test;// sip test
	
	public DialTest dial_msg;

	// goods
	public static class Goods {
		public long goodsid;
		public String name;
		/**
		 * Integer price, unlike the double price in FlowGoods.
		 */
		public long price;
		public String des;// 副标题
	}

	public ArrayList<Goods> goods;

	// flow fee
	public static class FlowGoods {
		public String goodsid;
		public String name; // 如:  "50元话费","优惠券",
		public String des; // 描述 如："接口充值直接到账","下载广告软件后申请到账"
		/**
		 * Price in yuan as a double; for example 50.0 for a 50-yuan top-up.
		 */
		public double price; // 列表显示的售价 (元)
		public String isp;	// 电信运营商 "电信","移动"
		/**
		 * Chooses the payment flow: "ad" goes through ads, "money" through cash.
		 */
		public String paytype; //支付方式	ad:走广告方式   money:走现金方式 
	}	
	public ArrayList<FlowGoods> flow_goods;
	
	/**
	 * MD5 of the content, usable to skip reprocessing an unchanged config.
	 */
	public String etag;// 内容MD5

	public String pay_pwd;// 忽略支付密码的支付方式
}
