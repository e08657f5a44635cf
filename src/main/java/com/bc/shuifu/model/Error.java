/*
 * Table of error codes as negative int constants, with 0 for success. It also defines a small
 * record that pairs an error id with a URL and a result code.
 */
package com.bc.shuifu.model;

/**
 * @description 错误码
 */
public class Error {
	/**
	 * ERROR_NONE is -4, not 0. Success is SUCCESS_CODE (0), so the two are different values.
	 */
	public static final int ERROR_NONE = -4; 
	public static final int ERROR_PARTNER_CODE = -1;
	public static final int ERROR_INPUTCHARSET_CODE = -2;
	public static final int ERROR_SIGN_CODE = -3;
	public static final int ERROR_OPERATION_NOTALLOWED = -5;
	public static final int ERROR_NO_DATA = -6;
	public static final int ERROR_CALLING_FAIL = -7;
	public static final int ERROR_MEMBER_SENDSMSFAIL = -11;
	public static final int ERROR_MEMBER_LOGINFAIL = -12;
	public static final int ERROR_MEMBER_OLDPWDERROR = -13;
	public static final int ERROR_TELEPHONE_EXIST = -14;
	public static final int ERROR_TELEPHONE_NOT_EXIST = -15;
	public static final int ERROR_MEMBER_LOGIN_INVALID = -16;
	public static final int ERROR_IDNUMBER_EXIST = -17;
	public static final int ERROR_TELEPHONE_OLD_SAME = -18;
	public static final int ERROR_ENTERPRISE_COMPANYNAME_EXIST = -21;
	public static final int ERROR_ENTERPRISE_SHORTNAME_EXIST = -22;
	
	public static final int ERROR_ACCOUNT_ACCOUNTPWDERROR = -41;
	public static final int ERROR_ACCOUNT_BALANCENOTENOUGH = -42;
	
	/**
	 * -99 is the general exception code. It sits apart from the grouped ranges -1 to -7, -11 to
	 * -22 and -41 to -42.
	 */
	public static final int ERROR_EXCEPTION_CODE = -99;
	public static final int SUCCESS_CODE = 0;
	
	private int errorId;
	private String url;
	/**
	 * resultCode is a String while the constants above are ints, so storing one of them needs a
	 * conversion, for example String.valueOf(-6) for ERROR_NO_DATA.
	 */
	private String resultCode;

	public int getErrorId() {
		return errorId;
	}
	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getResultCode() {
		return resultCode;
	}
	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	} 
}
