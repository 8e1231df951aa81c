/*
 * Boots the process: it publishes the instance in the static main, initializes the framework
 * configuration, database, image loader and contact cache, then fires the configuration, ad-config
 * and update requests for the stored uid. The three requests are sent with a null callback, so
 * nothing here waits on or reads their replies.
 */
package com.prirenia.mobile;

import android.app.Application;
import android.content.Context;

import com.deyx.framework.app.AppConfigure;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.prirenia.mobile.app.ContactManager;
import com.prirenia.mobile.app.UserConfApp;
import com.prirenia.mobile.db.DBHelper;
import com.prirenia.mobile.protocol.AdsConfProtocol;
import com.prirenia.mobile.protocol.ConfProtocol;
import com.prirenia.mobile.protocol.UpdateProtocol;

import java.io.File;

/**
 * 应用入口：框架上下文、数据库、图片加载、通讯录，并向服务器取配置、广告和升级信息
 */
public class YXApplication extends Application {
	public static YXApplication main;
	public boolean isInitImageLoader = false;

	@Override
	public void onCreate() {
		super.onCreate();
		main = this;
		// Must run before initImageLoader, whose disk cache directory comes from
		// AppConfigure.getDir.
		AppConfigure.init(this);
		DBHelper.init(this);
		initImageLoader(this);
		ContactManager.getInstance().loadContactData(this);
		new ConfProtocol(UserConfApp.getUid(this), null).send();
		new AdsConfProtocol(UserConfApp.getUid(this), null).send();
		new UpdateProtocol(UserConfApp.getUid(this), null).send();
	}

	public void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// 图片存于 image 目录、以 MD5 命名，广告（ADManager）按此找已下载的图
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context)
				.diskCache(new UnlimitedDiskCache(new File(AppConfigure.getDir("image")), null, new Md5FileNameGenerator()))
				.defaultDisplayImageOptions(options).build());
		// Set only after init returns, so a true value means ImageLoader.getInstance() has been
		// configured.
		isInitImageLoader = true;
	}
}
