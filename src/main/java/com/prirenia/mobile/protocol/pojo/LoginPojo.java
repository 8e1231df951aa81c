package com.prirenia.mobile.protocol.pojo;

/**
 * Login result carrying the uid, IM id and vcode.
 */
public class LoginPojo extends BasePojo {
	public String uid;// 账号自己的uid（用绑定的手机号登录时与手机号不同）
	public String imid;// 成功登录的后IM注册用信息
	public String vcode;
}
