/*
 * Guide page settings with a video mode, a flag and the next screen's class name; it carries no
 * status code.
 */
package com.prirenia.mobile.protocol.pojo;

public class SkipPojo {
	public String video; // "0"表示手动跳过引导页，"1"则视频播放完自动跳过
	public String flag; // 该参数无效
	public String classname; // 视频播放完或跳过后的下一跳Activity类名
}
