/*
 * Gson target for the identity-auth info reply: the inherited BasePojo fields plus a nested data
 * object whose fields are filled by matching JSON key names.
 */
package com.prirenia.mobile.protocol;

import com.prirenia.mobile.protocol.pojo.BasePojo;

public class AuthInfoPojo extends BasePojo {
	public AuthInfo data;
	public static class AuthInfo {
		public String name;
		public String id_no;
		public String iccid;
		public String status;
		public String pic1;
		public String pic2;
		public String pic3;
		public String pic4;
	}
}
