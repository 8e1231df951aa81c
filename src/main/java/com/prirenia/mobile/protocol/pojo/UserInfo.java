/*
 * Serializable user record shared by the search and lookup responses.
 */
package com.prirenia.mobile.protocol.pojo;

import java.io.Serializable;

public class UserInfo implements Serializable {
	/**
	 * The fixed id keeps stored forms readable after compatible field changes, and all five
	 * strings, including pwd, are serialized.
	 */
	private static final long serialVersionUID = 1L;
	public String nickname;// 昵称
	public String uid;// 帐户
	public String pic;// 头像
	public String phone;// 手机号
	public String pwd;// 用户密码
}
