package com.bc.shuifu.activity.chat.chatui.domain;

/**
 * Plain data holder for a local video; fields are set directly with no checks.
 */
public class VideoEntity {

	public String title;//视频标题
	public int duration;//视频时长
	public int size;//大小
	public String filePath;//本地路径
	public int ID;
	
}
