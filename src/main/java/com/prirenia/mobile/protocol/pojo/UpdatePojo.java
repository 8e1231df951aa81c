package com.prirenia.mobile.protocol.pojo;

/**
 * App update check response.
 */
public class UpdatePojo extends BasePojo {
	public static class Data {
		public String version;
		public String tips;// 描述
		public String down_url;
		/**
		 * Flag string marking a forced update.
		 */
		public String forced_flag;// OS wheth cancel the dialog
	}

	public Data data;
}
