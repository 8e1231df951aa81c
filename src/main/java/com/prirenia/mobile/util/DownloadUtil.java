package com.prirenia.mobile.util;

/**
 * 下载：保存当前下载文件的进度与位置
 */
public class DownloadUtil {

	private static DownloadUtil sInstance;

	private DownloadInfo mDownloadInfo = new DownloadInfo();

	public static synchronized DownloadUtil getInstace() {
		if (sInstance == null) {
			sInstance = new DownloadUtil();
		}
		return sInstance;
	}

	public DownloadInfo getDownloadInfo() {
		return mDownloadInfo;
	}

	/**
	 * 文件总长、已下载长度，保存目录、文件名与扩展名
	 */
	public static class DownloadInfo {
		public long fileLength;
		public long curLength;
		public String savePath;
		public String fileName;
		public String fileExt;
	}
}
