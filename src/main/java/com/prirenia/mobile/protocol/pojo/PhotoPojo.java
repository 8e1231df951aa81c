/*
 * Response that carries one picture string in addition to the inherited code and message.
 */
package com.prirenia.mobile.protocol.pojo;

public class PhotoPojo extends BasePojo {
	public String pic;
}
