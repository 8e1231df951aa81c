package com.prirenia.mobile.protocol.pojo;

/**
 * Account summary response; the money fields are strings, and several default to "0" so they can
 * be shown before the server fills them.
 */
public class Account2Pojo extends BasePojo {
	public String balance ="0";// 余额
	public String allmoney; // 总收益
	public int star; // 星级
	public int allstar_num; // 合伙人
	public String ranking = "0"; // 竞争力排名
	public String head; // 头像
	/**
	 * Defaults to "0" rather than null, so a missing field reads as a zero amount.
	 */
	public String cash_money ="0"; // 可提现金额
	public String money ="0"; // 累计收益
	public String valid_date ="";
	public String medal ="0";
	public String stat_detail;
	public String cash_order;// 提现s说明文案
	public String wechat;
	public String nickname;// 用户昵称
	public String account_order;// 账户明细页头说明文案
	public String invite_url;// 邀请分享页面URL
	public String help_desc;
	public String exp_time; // 到期时间
	public String calltime; // 通话时间
	public String cash_desc; // 提现描述
	public String medal_text; // 勋章
	public String money_text; // 收益
}
