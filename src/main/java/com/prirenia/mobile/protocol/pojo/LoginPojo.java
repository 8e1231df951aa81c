package com.prirenia.mobile.protocol.pojo;

/**
 * Login result carrying the IM id and vcode.
 */
public class LoginPojo extends BasePojo {
	public String imid;// 成功登录的后IM注册用信息
	public String vcode;
}
