/*
 * Registration response that returns an imid string and a uid string.
 */
package com.prirenia.mobile.protocol.pojo;

public class RegUidPojo extends BasePojo {
	public String imid;// 成功登录的后IM注册用信息
	public String uid;// 用户UID
}
