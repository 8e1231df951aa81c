package com.prirenia.mobile.protocol.pojo;

/**
 * Standalone item, not a BasePojo; how icon is read depends on type.
 */
public class DiscoverPojo {
	public String name;
	public String icon;// 资源/URL
	/**
	 * 类型 1 表示直接显示icon 2表示icon是URL资源，需要去更新 3表示组合折叠型图标为资源，需要去更新
	 */
	public String type;
	public String des;
	public String url;// 点击事件URL
	public String title_bar;
	/**
	 * Integer icon id, separate from the icon string.
	 */
	public int iconId;
}
