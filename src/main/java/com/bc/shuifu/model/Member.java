/*
 * Serializable, mutable bean for one member account. It holds login and IM credentials, profile
 * text with pinyin copies, authentication level and state, location, QR code data, enterprise
 * links, privacy and notification settings, and friend-related fields such as remark name and star
 * or block flags. The public constants give named codes for the short fields, but no setter checks
 * them. The one computed piece, generateImUserName, turns a parentId and the current
 * System.nanoTime() into a hex string without touching any instance, so its result reaches
 * imUserName only through setImUserName. Boxed fields read null until set, and primitive fields
 * read 0 unless initialised.
 */
package com.bc.shuifu.model;

import java.io.Serializable;
import java.math.BigInteger;
import java.util.List;

public class Member implements Serializable {

	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized Member
	 * objects fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Values for authLevel; nothing in this class keeps authLevel consistent with authState.
	 */
	public static final short AUTHLEVEL_ZERO = 0;
	public static final short AUTHLEVEL_ONE = 1;
	public static final short AUTHLEVEL_TWO = 2;

	/**
	 * In the authState codes the leading digit gives the level: 11 to 13 for level one and 22 to
	 * 23 for level two, while failures use 199 and 299.
	 */
	public static final short AUTHSTATE_LV1_UNAUTH = 11;
	public static final short AUTHSTATE_LV1_AUTHAPPLING = 12;
	public static final short AUTHSTATE_LV1_AUTHED = 13;
	public static final short AUTHSTATE_LV1_AUTHFAILED = 199;

	public static final short AUTHSTATE_LV2_AUTHAPPLING = 22;
	public static final short AUTHSTATE_LV2_AUTHED = 23;
	public static final short AUTHSTATE_LV2_AUTHFAILED = 299;

	/**
	 * A new Member reads 0 for gender, which is none of 1, 2 or 9, until setGender is called.
	 */
	public static final short GENDER_MALE = 1;
	public static final short GENDER_FEMALE = 2;
	public static final short GENDER_OTHERS = 9;

	/**
	 * registerMode likewise starts at 0, outside the 1 to 4 range defined here.
	 */
	public static final short REGISTERMODE_MOBILEPHONE = 1;
	public static final short REGISTERMODE_QQ = 2;
	public static final short REGISTERMODE_WEIXIN = 3;
	public static final short REGISTERMODE_WEIBO = 4;

	/**
	 * Not applied automatically: portrait stays null until setPortrait is called, and the same
	 * holds for CONTENT_BACK_IMG_DEFAULT and contentBackImg.
	 */
	public static final String PORTRAIT_DEFAULT = "/default/default.png";

	/**
	 * state starts at 0, which is neither STATE_NORMAL nor STATE_DISABLED.
	 */
	public static final short STATE_NORMAL = 1;
	public static final short STATE_DISABLED = 9;

	/**
	 * The short flags isStarFriend, isNotLetTaSee, isNotLookTa and isBlackList are initialised to
	 * 0, the COMMON_NO value; isFriends and enterpriseAuthState are boxed but also start at 0, not
	 * null.
	 */
	public static final short COMMON_NO = 0;
	public static final short COMMON_YES = 1;

	/**
	 * messagePromptMode starts at 0, outside the 1 to 4 range of these codes.
	 */
	public static final short MESSAGEPROMPTMODE_SOUND = 1;
	public static final short MESSAGEPROMPTMODE_QUAKE = 2;
	public static final short MESSAGEPROMPTMODE_SOUND_AND_QUAKE = 3;
	public static final short MESSAGEPROMPTMODE_CLOSE = 4;

	/**
	 * Same literal {serveId} placeholder text as Group.QRCODEINFO_TEMPLATE.
	 */
	public static final String QRCODEINFO_TEMPLATE = "{serveId}";

	/**
	 * 工作人员
	 */
	public static final short ISMAINADMIN_STAFF = 0;

	/**
	 * 主管理员
	 */
	public static final short ISMAINADMIN_MAIN = 1;

	/**
	 * 内容背景图默认图片
	 */
	public static final String CONTENT_BACK_IMG_DEFAULT = "/default/defaultContentBack.png";

	/**
	 * Primitive int, so an unset member id reads 0.
	 */
	protected int memberId;
	protected String mobilePhone;
	protected String password;
	/**
	 * generateImUserName does not write here; a generated name is stored only through
	 * setImUserName.
	 */
	protected String imUserName;
	protected String imPasswd;
	/**
	 * 状态，1-正常，9-已禁用。
	 */
	protected short state;
	/**
	 * 认证等级，0-未认证，1-一级认证，2-二级认证。
	 */
	protected short authLevel;
	/**
	 * 认证状态，11-一级未申请认证，12-一级审核中，13-一级已认证，199-一级失败，22-二级审核中，23-二级已认证，299-二级失败。
	 */
	protected short authState;
	/**
	 * 昵称
	 */
	protected String nickName;
	/**
	 * 昵称（拼音，全部小写，用于筛查）
	 */
	protected String nickNamePinyin;
	/**
	 * 资源
	 */
	protected String resource;
	/**
	 * 需求
	 */
	protected String need;
	/**
	 * 头像
	 */
	protected String portrait;
	/**
	 * 性别，1-男，2-女，9-其他。
	 */
	protected short gender;
	/**
	 * 身份证号码
	 */
	protected String idNumber;
	/**
	 * 最低门槛
	 */
	protected int minDoorsill;
	/**
	 * 所在区划ID，对应location_district表中的location_district_id字段。
	 */
	protected Integer districtId;
	/**
	 * 所在区划全名，对应location_district表中的district_full_name字段，比如：中国-浙江-杭州-滨江区。
	 */
	protected String districtFullName;
	/**
	 * 二维码扫描内容，格式为字符串化后JSON object，内容包括服务端标识和客户端标识。 服务端标识为此成员ID：
	 * {serveId}，即memberId:1231112。
	 */
	protected String qrcodeInfo;
	/**
	 * 二维码图片
	 */
	protected String qrcodeImg;
	/**
	 * 是否公开位置
	 */
	protected short isOpenPosition;
	/**
	 * 创建时间（时间戳）
	 */
	protected int createdTimestamp;
	/**
	 * 最后更新时间（时间戳）
	 */
	protected int lastModified;
	/**
	 * 最后登录时间（时间戳）
	 */
	protected int lastLoginTime;
	/**
	 * 用于soft delete、enable、disable等操作，状态管理员对应的成员ID
	 */
	protected Integer stateManagerId;
	/**
	 * 用于soft delete、enable、disable等操作，状态管理员的姓名
	 */
	protected String stateManagerName;
	/**
	 * 用于soft delete、enable、disable等操作，执行操作的时间（时间戳）
	 */
	protected Integer stateModified;

	/**
	 * 是否是朋友 1-是
	 */
	protected Short isFriends = 0;

	/**
	 * 好友备注名
	 */
	protected String remarkName;

	/**
	 * 是否设为特别关心,1-是
	 */
	protected short isStarFriend = 0;

	/**
	 * 备注名（我对好友的备注名）拼音，全部小写，查询时使用
	 */
	protected String remarkNamePinyin;

	/**
	 * 省id
	 */
	protected Integer provinceId;

	/**
	 * 城市id
	 */
	protected Integer cityId;

	/**
	 * 注册方式 1-手机号 2-QQ 3-微信 4-微博
	 */
	protected short registerMode;

	/**
	 * 三方id
	 */
	protected String thirdId;

	/**
	 * 真实姓名
	 */
	protected String realName;

	/**
	 * 真实姓名拼音
	 */
	protected String realNamePinyin;

	/**
	 * 企业ID
	 */
	protected Integer enterpriseId;

	/**
	 * 企业简称
	 */
	protected String enterpriseShortName;

	/**
	 * 企业授权状态，默认0
	 */
	protected Short enterpriseAuthState = 0;

	/**
	 * 公司名称
	 */
	protected String companyName;

	/**
	 * 0-工作人员，1-主管理员
	 */
	protected Short isMainAdmin;

	/**
	 * 邮箱
	 */
	protected String email;

	/**
	 * 个人简介
	 */
	protected String introduce;

	/**
	 * 是否需要验证 0-不需要 1-需要
	 */
	protected short isFriendVerify;

	/**
	 * 来消息方式 1-声音 2-震动 3-声音和震动 4-关闭
	 */
	protected short messagePromptMode;

	/**
	 * 注册到环信的时间
	 */
	protected int registerImTime;

	/**
	 * 是否不让他看 1-是
	 */
	protected short isNotLetTaSee = 0;

	/**
	 * 是否不看他 1-是
	 */
	protected short isNotLookTa = 0;

	/**
	 * 是否是黑名单用户 1-是
	 */
	protected short isBlackList = 0;

	/**
	 * 成为该公司工作人员的时间戳
	 */
	protected Integer beStaffTime;

	/**
	 * 关注该公司时间
	 */
	protected Integer followTime;

	/**
	 * 内容背景图
	 */
	protected String contentBackImg;

	/**
	 * 内容图片列表
	 */
	protected List<ContentPic> contentPics;

	/**
	 * 是否需要验证
	 */
	protected Short isNeedTalk;

	/**
	 * Returns the stored list reference, or null when none was set.
	 */
	public List<ContentPic> getContentPics() {
		return contentPics;
	}

	/**
	 * Keeps the caller's list object, not a copy. Because Member is Serializable, serializing an
	 * instance with a non-null list needs that list and its elements to be serializable; otherwise
	 * writeObject throws NotSerializableException.
	 */
	public void setContentPics(List<ContentPic> contentPics) {
		this.contentPics = contentPics;
	}

	/**
	 * 由parentId与当前纳秒时间拼接后转为十六进制生成环信用户名。
	 */
	public static String generateImUserName(int parentId) {
		// parentId and System.nanoTime() are joined as decimal text, parsed as a number, and written
		// in hex. Example: parentId 12 and nanoTime 3456789 give "123456789", and in hex
		// "75bcd15". When the joined text does not fit a long (more than 19 digits or above
		// Long.MAX_VALUE), its full value is written in hex instead. A negative
		// parentId parses as a negative long, and toHexString then returns its 16-digit
		// two's-complement form.
		String digits = parentId + String.valueOf(System.nanoTime());
		// BigInteger parses decimal text of any length, so a joined string beyond the long range
		// still parses, where Long.parseLong would throw NumberFormatException.
		BigInteger number = new BigInteger(digits);
		// bitLength counts bits without the sign, so a value under 64 bits fits a long exactly and
		// longValue() loses nothing. For non-negative values both branches give the same digits,
		// and a negative value too large for a long comes out as a minus sign followed by hex
		// digits.
		return number.bitLength() < 64 ? Long.toHexString(number.longValue()) : number.toString(16);
	}

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getImUserName() {
		return imUserName;
	}

	public void setImUserName(String imUserName) {
		this.imUserName = imUserName;
	}

	public String getImPasswd() {
		return imPasswd;
	}

	public void setImPasswd(String imPasswd) {
		this.imPasswd = imPasswd;
	}

	public short getState() {
		return state;
	}

	public void setState(short state) {
		this.state = state;
	}

	public short getAuthLevel() {
		return authLevel;
	}

	public void setAuthLevel(short authLevel) {
		this.authLevel = authLevel;
	}

	/**
	 * Returns 0 on a new Member, which is not one of the codes from 11 to 299 listed above.
	 */
	public short getAuthState() {
		return authState;
	}

	public void setAuthState(short authState) {
		this.authState = authState;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getNickNamePinyin() {
		return nickNamePinyin;
	}

	public void setNickNamePinyin(String nickNamePinyin) {
		this.nickNamePinyin = nickNamePinyin;
	}

	public String getResource() {
		return resource;
	}

	public void setResource(String resource) {
		this.resource = resource;
	}

	public String getNeed() {
		return need;
	}

	public void setNeed(String need) {
		this.need = need;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public short getGender() {
		return gender;
	}

	public void setGender(short gender) {
		this.gender = gender;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	/**
	 * Primitive int, so it reads 0 until set.
	 */
	public int getMinDoorsill() {
		return minDoorsill;
	}

	public void setMinDoorsill(int minDoorsill) {
		this.minDoorsill = minDoorsill;
	}

	/**
	 * Null until set; districtFullName is a separate field and is not derived from this id.
	 */
	public Integer getDistrictId() {
		return districtId;
	}

	public void setDistrictId(Integer districtId) {
		this.districtId = districtId;
	}

	public String getDistrictFullName() {
		return districtFullName;
	}

	public void setDistrictFullName(String districtFullName) {
		this.districtFullName = districtFullName;
	}

	public String getQrcodeInfo() {
		return qrcodeInfo;
	}

	public void setQrcodeInfo(String qrcodeInfo) {
		this.qrcodeInfo = qrcodeInfo;
	}

	public String getQrcodeImg() {
		return qrcodeImg;
	}

	public void setQrcodeImg(String qrcodeImg) {
		this.qrcodeImg = qrcodeImg;
	}

	public short getIsOpenPosition() {
		return isOpenPosition;
	}

	public void setIsOpenPosition(short isOpenPosition) {
		this.isOpenPosition = isOpenPosition;
	}

	public int getCreatedTimestamp() {
		return createdTimestamp;
	}

	public void setCreatedTimestamp(int createdTimestamp) {
		this.createdTimestamp = createdTimestamp;
	}

	public int getLastModified() {
		return lastModified;
	}

	public void setLastModified(int lastModified) {
		this.lastModified = lastModified;
	}

	public int getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(int lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public Integer getStateManagerId() {
		return stateManagerId;
	}

	public void setStateManagerId(Integer stateManagerId) {
		this.stateManagerId = stateManagerId;
	}

	public String getStateManagerName() {
		return stateManagerName;
	}

	public void setStateManagerName(String stateManagerName) {
		this.stateManagerName = stateManagerName;
	}

	public Integer getStateModified() {
		return stateModified;
	}

	public void setStateModified(Integer stateModified) {
		this.stateModified = stateModified;
	}

	/**
	 * Starts at 0 rather than null, but setIsFriends(null) is accepted and makes this return null.
	 */
	public Short getIsFriends() {
		return isFriends;
	}

	public void setIsFriends(Short isFriends) {
		this.isFriends = isFriends;
	}

	public String getRemarkName() {
		return remarkName;
	}

	public void setRemarkName(String remarkName) {
		this.remarkName = remarkName;
	}

	public Integer getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(Integer provinceId) {
		this.provinceId = provinceId;
	}

	public Integer getCityId() {
		return cityId;
	}

	public void setCityId(Integer cityId) {
		this.cityId = cityId;
	}

	public short getRegisterMode() {
		return registerMode;
	}

	public void setRegisterMode(short registerMode) {
		this.registerMode = registerMode;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public Integer getEnterpriseId() {
		return enterpriseId;
	}

	public void setEnterpriseId(Integer enterpriseId) {
		this.enterpriseId = enterpriseId;
	}

	public String getEnterpriseShortName() {
		return enterpriseShortName;
	}

	public void setEnterpriseShortName(String enterpriseShortName) {
		this.enterpriseShortName = enterpriseShortName;
	}

	/**
	 * Null until set, so null, ISMAINADMIN_STAFF (0) and ISMAINADMIN_MAIN (1) are three distinct
	 * readings.
	 */
	public Short getIsMainAdmin() {
		return isMainAdmin;
	}

	public void setIsMainAdmin(Short isMainAdmin) {
		this.isMainAdmin = isMainAdmin;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getRealNamePinyin() {
		return realNamePinyin;
	}

	public void setRealNamePinyin(String realNamePinyin) {
		this.realNamePinyin = realNamePinyin;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIntroduce() {
		return introduce;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	/**
	 * Primitive short starting at 0; isNeedTalk is a separate boxed field and is not kept in step
	 * with this one.
	 */
	public short getIsFriendVerify() {
		return isFriendVerify;
	}

	public void setIsFriendVerify(short isFriendVerify) {
		this.isFriendVerify = isFriendVerify;
	}

	public short getMessagePromptMode() {
		return messagePromptMode;
	}

	public void setMessagePromptMode(short messagePromptMode) {
		this.messagePromptMode = messagePromptMode;
	}

	public short getIsStarFriend() {
		return isStarFriend;
	}

	public void setIsStarFriend(short isStarFriend) {
		this.isStarFriend = isStarFriend;
	}

	public String getRemarkNamePinyin() {
		return remarkNamePinyin;
	}

	public void setRemarkNamePinyin(String remarkNamePinyin) {
		this.remarkNamePinyin = remarkNamePinyin;
	}

	/**
	 * Primitive int, so it reads 0 when never set, unlike Group's nullable registerImTime.
	 */
	public int getRegisterImTime() {
		return registerImTime;
	}

	public void setRegisterImTime(int registerImTime) {
		this.registerImTime = registerImTime;
	}

	public short getIsNotLetTaSee() {
		return isNotLetTaSee;
	}

	public void setIsNotLetTaSee(short isNotLetTaSee) {
		this.isNotLetTaSee = isNotLetTaSee;
	}

	public short getIsNotLookTa() {
		return isNotLookTa;
	}

	public void setIsNotLookTa(short isNotLookTa) {
		this.isNotLookTa = isNotLookTa;
	}

	/**
	 * Starts at 0 but accepts null through setEnterpriseAuthState, after which this returns null.
	 */
	public Short getEnterpriseAuthState() {
		return enterpriseAuthState;
	}

	public void setEnterpriseAuthState(Short enterpriseAuthState) {
		this.enterpriseAuthState = enterpriseAuthState;
	}

	/**
	 * Starts at 0, the COMMON_NO value, until set.
	 */
	public short getIsBlackList() {
		return isBlackList;
	}

	public void setIsBlackList(short isBlackList) {
		this.isBlackList = isBlackList;
	}

	public Integer getBeStaffTime() {
		return beStaffTime;
	}

	public void setBeStaffTime(Integer beStaffTime) {
		this.beStaffTime = beStaffTime;
	}

	public Integer getFollowTime() {
		return followTime;
	}

	public void setFollowTime(Integer followTime) {
		this.followTime = followTime;
	}

	/**
	 * Null until set; CONTENT_BACK_IMG_DEFAULT is not substituted here.
	 */
	public String getContentBackImg() {
		return contentBackImg;
	}

	public void setContentBackImg(String contentBackImg) {
		this.contentBackImg = contentBackImg;
	}

	/**
	 * Null until set, and unboxing a null result throws NullPointerException.
	 */
	public Short getIsNeedTalk() {
		return isNeedTalk;
	}

	public void setIsNeedTalk(Short isNeedTalk) {
		this.isNeedTalk = isNeedTalk;
	}

}
