/*
 * Serializable profile of an enterprise. It holds names, an id number, a logo, QR code data, an
 * introduction, region ids, a linked member id and a nick name. It tracks two separate statuses.
 * The first is state, normal or disabled, together with a manager id and name and a modification
 * value. The second is authState, which follows the certification flow. It also carries counts:
 * followNum, an isFollowed flag, and the used and maximum append numbers. Each accessor is a plain
 * getter or setter with no checks.
 */
package com.bc.shuifu.model;

import java.io.Serializable;

/**
 * 企业实体
 */
@SuppressWarnings("serial")
public class Enterprise implements Serializable {
	/**
	 * Auth state codes are 1 for unauthenticated, 2 for applying, 3 for authenticated and 9 for
	 * refused. This one is declared apart from the other three below.
	 */
	public static final short AUTHSTATE_AUTHED = 3;//已认证
	/**
	 * Template string holding a {serveId} placeholder. Nothing in this class substitutes it into
	 * qrcodeInfo.
	 */
	public static final String QRCODEINFO_TEMPLATE = "{serveId}";
	

	/**
	 * State codes are 1 and 9. An unset state is 0, which is neither code.
	 */
	public static final short STATE_NORMAL = 1;
	public static final short STATE_DISABLED = 9;
	
	public static final short AUTHSTATE_UNAUTH = 1;//未认证
	public static final short AUTHSTATE_AUTHAPPLING = 2;//认证申请中
	public static final short AUTHSTATE_AUTHFAILED = 9;//认证被拒绝
	
	/**
	 * These are the same yes/no values, 1 and 0, as ChangLiang.COMMON_YES and COMMON_NO. The
	 * isFollowed field starts from COMMON_NO.
	 */
	public final static short COMMON_YES = 1;
	public final static short COMMON_NO = 0;
	
	/**
	 * Path of a default logo. Nothing in this class makes logoPic fall back to it.
	 */
	public static final String PORTRAIT_DEFAULT = "/default/defaultLogo.png";
	
	protected int enterpriseId;
	protected short state;
	protected String idNumber;
	protected String shortName;
	protected String companyName;
	protected String logoPic;
	protected String qrcodeInfo;
	protected String qrcodeImg;
	protected String introduce;
	/**
	 * authState defaults to 0 until it is set, and 0 is not one of the AUTHSTATE_ codes.
	 */
	protected short authState;
	protected int createdTimestamp;
	protected int lastModified;
	/**
	 * The stateManager fields hold a manager id and name tied to the state. stateModified is
	 * boxed, so it stays null if it is never set.
	 */
	protected Integer stateManagerId;
	protected String stateManagerName;
	protected Integer stateModified;
	protected int memberId;
	protected int followNum;
	protected String nickName;
	/**
	 * Starts at COMMON_NO (0) rather than null. Because it is a boxed Short, the setter can still
	 * make it null.
	 */
	protected Short isFollowed = COMMON_NO;
	/**
	 * Region ids are boxed and stay null until set. districtFullName is a separate text field and
	 * is not built from these ids here.
	 */
	protected Integer provinceId;
	protected Integer cityId;
	protected Integer districtId;
	protected String districtFullName;
	/**
	 * maxAppendNum is boxed and may be null, while usedAppendNum is a primitive that starts at 0.
	 * Any comparison between the two must handle a null maximum.
	 */
	protected Integer maxAppendNum;
	protected int usedAppendNum;
	
	public int getEnterpriseId() {
		return enterpriseId;
	}
	public void setEnterpriseId(int enterpriseId) {
		this.enterpriseId = enterpriseId;
	}
	public short getState() {
		return state;
	}
	public void setState(short state) {
		this.state = state;
	}
	public String getIdNumber() {
		return idNumber;
	}
	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}
	public String getShortName() {
		return shortName;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getLogoPic() {
		return logoPic;
	}
	public void setLogoPic(String logoPic) {
		this.logoPic = logoPic;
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
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	public short getAuthState() {
		return authState;
	}
	public void setAuthState(short authState) {
		this.authState = authState;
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
	public int getMemberId() {
		return memberId;
	}
	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}
	public int getFollowNum() {
		return followNum;
	}
	public void setFollowNum(int followNum) {
		this.followNum = followNum;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public Short getIsFollowed() {
		return isFollowed;
	}
	public void setIsFollowed(Short isFollowed) {
		this.isFollowed = isFollowed;
	}
	public Integer getMaxAppendNum() {
		return maxAppendNum;
	}
	public void setMaxAppendNum(Integer maxAppendNum) {
		this.maxAppendNum = maxAppendNum;
	}
	public int getUsedAppendNum() {
		return usedAppendNum;
	}
	public void setUsedAppendNum(int usedAppendNum) {
		this.usedAppendNum = usedAppendNum;
	}
	
}
