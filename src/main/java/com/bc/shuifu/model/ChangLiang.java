/*
 * Holds short constants for content type, operator type and a yes/no flag. The values 1 and 0 in
 * COMMON_YES and COMMON_NO are the same as the pair in Enterprise.
 */
package com.bc.shuifu.model;

public class ChangLiang {
	public final static short CONTENT_TYPE_TXT = 1; // 文本
	public final static short CONTENT_TYPE_PIC = 2; // 图片


	public final static short OPERATOR_TYPE_MEMBER = 1; // 用户
	public final static short OPERATOR_TYPE_SYSTEM = 2; // 系统
	public final static short OPERATOR_TYPE_ENTERPRISE_SYSTEM = 3; // 企业
	  
	public final static short COMMON_YES = 1;
	public final static short COMMON_NO = 0;
}
