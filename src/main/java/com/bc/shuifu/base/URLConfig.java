package com.bc.shuifu.base;

/**
 * 服务端地址。地址取自系统属性 shuifu.server，未设置时指向本机。
 */
public class URLConfig {

	/**
	 * 接口地址，所有请求路径都加在它后面
	 */
	public static String BASEADDRESS = System.getProperty("shuifu.server", "http://127.0.0.1:8080");

	/**
	 * 网页地址（如注册协议页面）
	 */
	public static String NETADDRESS = System.getProperty("shuifu.server", "http://127.0.0.1:8080");

	/**
	 * 文件地址前缀，服务端返回的相对路径加在它后面
	 */
	public static String baseUrl_pic_oss = BASEADDRESS + "/files/";
}
