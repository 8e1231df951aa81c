/*
 * Downloads a URL into a directory once, naming the file after the URL's last path segment. Data
 * first goes to a .tmp sibling and is renamed into place only after the whole stream is read. An
 * existing file therefore means an earlier download finished.
 */
package com.prirenia.mobile.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载工具
 */
public class VsUtil {

	/**
	 * 下载 url 指向的文件到 dir 目录（文件名取 url 最后一段），已存在则不再下载
	 */
	public static void getDownLoadFile(String dir, String url, Context context) {
		// For a URL ending in /apk/app.apk, the file is app.apk.
		File file = new File(dir, url.substring(url.lastIndexOf('/') + 1));
		if (file.exists()) {
			return;
		}
		File tmp = new File(dir, file.getName() + ".tmp");
		try {
			file.getParentFile().mkdirs();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(tmp);
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 at end of stream, which ends the loop.
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
			fos.close();
			is.close();
			conn.disconnect();
			tmp.renameTo(file);
		} catch (Exception e) {
			LogUtils.d("getDownLoadFile", "下载失败: " + url);
			// On any failure the partial temp file is deleted, so the next call starts over.
			tmp.delete();
		}
	}
}
