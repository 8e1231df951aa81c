package com.prirenia.mobile.protocol.pojo;

/**
 * Referral and earnings response; the reward tiers are ints.
 */
public class RcmdUserPojo extends BasePojo {
	public int reg_one; // 一级注册奖励
	public int reg_two; // 二级注册奖励
	public int reg_three; // 三级注册奖励
	public int pay_one; //一级订单佣金
	public int pay_two; // 二级订单佣金
	public int pay_three; // 三级订单佣金
	public String cash_order; // 提现说明文案
	public String stat_detail;// 统计页面详情URL
	public String account_order;// 账户明细页头说明文案
	public String invite_msg;// 邀请说明文案
	/**
	 * Money fields default to "0" so they display before being filled.
	 */
	public String money = "0";// 累计收益
	public String air_money = "0";// 未预估收益
	public String allmoney = "0";// 微信提现总金额
	public String cash_money = "0";// 微信可提现金额
	public String invite_url;// 邀请分享页面URL
	public String father_uid;// 上级
	public String father_nickname;// 上级昵称
	public String qr_code;// 二维码
	public String qr_code_tip;// 二维码提示
	public String help_desc;// 帮助列表URL
	
	/**
	 * Text fields default to an empty string, not null.
	 */
	public String nickname = "";// 昵称
	public String wechat = "";// 微信ID
	public String tips = "";// 可提现描述
	public String head = "";// 头像
	
	/**
	 * URL fields also default to an empty string.
	 */
	public String mall_url = "";// 商城提现地址
	public String feedback_url = "";// 反馈地址
	public String agent_url = "";// 代理入口
}
