/*
 * Describes one file in the file helper by its name, relative path, send time and preformatted
 * size label; all fields are read-only.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 文件助手中的文件 实体类
 */
@SuppressWarnings("serial")
public class FileHelper implements Serializable {

	/**
	 * 文件名
	 */
	protected String fileName;
	/**
	 * 文件相对路径，读取时需加上URLConfig.baseUrl_pic_oss
	 */
	protected String filePath;
	/**
	 * 发送时间（时间戳，毫秒）
	 */
	protected long sendTime;
	/**
	 * 文件大小（显示用文字）
	 */
	protected String showFileSize;

	public String getFileName() {
		return fileName;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Milliseconds, unlike the second-based timestamps in Article and Content, so don't mix them
	 * without converting.
	 */
	public long getSendTime() {
		return sendTime;
	}

	public String getShowFileSize() {
		return showFileSize;
	}
}
