package com.prirenia.mobile.protocol.pojo;

/**
 * Friend lookup response.
 */
public class FrdQueryPojo extends BasePojo{
	public String nickname;// 昵称
	public String frd_uid;// 好友UID
	public String imid;// 好友IMMR
	public String head;// 头像
	/**
	 * The values are reversed from what the name suggests: 0 means already a friend, 1 means not.
	 */
	public int isFriend;// 是否加好友了，0表示加好友了，1表示没被加为好友
}
