/*
 * Mutable bean for one friendship record seen from one member: the ids in memberId, friendId and
 * duifangId, request, acceptance and rejection times, remark names with their pinyin, and
 * per-friend flags, plus display fields such as name, portrait, enterprise and IM account. Every
 * method is a plain getter or setter. No method checks a value or keeps two fields consistent, so
 * the caller must match state to the STATE_ constants and relation to the RELATION_ constants.
 * Boxed fields (Integer, Short) read null until set, while primitive fields read 0 unless
 * initialised.
 */
package com.bc.shuifu.model;

/**
 * Only the implicit no-argument constructor exists, so each field starts at its Java default or at
 * the initializer shown, and callers fill in the rest through setters.
 */
public class Friend {

    /**
     * 待对方确认（发出的申请）
     */
    public static final short RELATION_WAITINGFOROPPOSITE = 2;

    /**
     * 待自己确认（收到的申请）
     */
    public static final short RELATION_WAITINGFORSELF = 3;

    /**
     * 对方同意好友
     */
    public static final short RELATION_YOU_AGREE_FRIEND = 1;

    /**
     * 我同意好友
     */
    public static final short RELATION_I_AGREE_FRIEND = 0;

    /**
     * 正在申请中
     */
    public static final short STATE_APPLING = 1;

    /**
     * 已同意成为好友
     */
    public static final short STATE_AGREED = 2;

    /**
     * Shared no/yes values for the short flag fields; isStarFriend and isAuto are initialised to
     * 0, so both start as COMMON_NO.
     */
    public static final short COMMON_NO = 0;
    /**
     * Nothing restricts the flag setters to COMMON_NO and COMMON_YES, so any short passed in is
     * stored as given.
     */
    public static final short COMMON_YES = 1;

    /**
     * 朋友ID（对应的member表中的memberId）
     */
    protected int friendId;
    /**
     * 朋友昵称
     */
    protected String friendNickName;
    /**
     * 朋友备注名
     */
    protected String friendRemarkName;
    /**
     * 成员ID
     */
    protected int memberId;
    /**
     * 好友状态
     */
    protected short state;
    /**
     * 备注名（我对好友的备注名）
     */
    protected String remarkName;
    /**
     * 备注名（我对好友的备注名）拼音，全部小写，查询时使用
     */
    protected String remarkNamePinyin;
    /**
     * 申请备注
     */
    protected String applyRemark;
    /**
     * 申请时间（时间戳）
     */
    protected Integer applyTime;
    /**
     * 成为好友的时间（时间戳）
     */
    protected Integer beFriendsTime;
    /**
     * 最后查看时间（时间戳）
     */
    protected Integer lastViewTimestamp;
    /**
     * 是否设为特别关心
     */
    protected short isStarFriend = 0;
    /**
     * 好友成员名称
     */
    protected String memberName;
    /**
     * 好友成员头像
     */
    protected String memberPortrait;
    
    /**
     * 关系，0-我同意好友，1-对方同意好友,2-待对方确认，3-待自己确认
     */
    protected Short relation;
    
    /**
     * 申请总数
     */
    protected int applyAmount;
    
	/**
     * 对方ID（memberId）
     */
    protected Integer duifangId;
    
    /**
     * 拒绝好友申请的时间
     */
    protected Integer rejectTime;
    
    /**
     * 企业ID
     */
    protected Integer enterpriseId;
    
    /**
     * 企业简称
     */
    protected String enterpriseShortName;
    
    /**
     * 0-工作人员，1-主管理员
     */
    protected Short isMainAdmin;
    
    /**
     * 是否自动同意
     */
    protected short isAuto = 0;
    
    /**
     *  环信账号
     */
    protected String imUserName;
    
    /**
     *  对方备注名
     */
    protected String duifangRemarkName;
    
    /**
     * 是否需要验证
     */
    protected Short isNeedTalk;
    

	/**
	 * memberId is a primitive int, so this returns 0 when it was never set, and an unset id cannot
	 * be told apart from an explicit 0.
	 */
	public int getMemberId() {
        return memberId;
    }

    public void setMemberId(int memberId) {
        this.memberId = memberId;
    }

    public int getFriendId() {
        return friendId;
    }

    public void setFriendId(int friendId) {
        this.friendId = friendId;
    }

    public String getApplyRemark() {
        return applyRemark;
    }

    public void setApplyRemark(String applyRemark) {
        this.applyRemark = applyRemark;
    }

    /**
     * A new Friend reads 0 here, which matches neither STATE_APPLING (1) nor STATE_AGREED (2)
     * until setState is called.
     */
    public short getState() {
        return state;
    }

    /**
     * Stores the value unchecked and leaves relation, applyTime and beFriendsTime untouched; the
     * caller must update those as well when they have to agree.
     */
    public void setState(short state) {
        this.state = state;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    /**
     * Returns null until set; assigning the result to an int unboxes it and throws
     * NullPointerException on null.
     */
    public Integer getApplyTime() {
        return applyTime;
    }

    public void setApplyTime(Integer applyTime) {
        this.applyTime = applyTime;
    }

    public Integer getBeFriendsTime() {
        return beFriendsTime;
    }

    public void setBeFriendsTime(Integer beFriendsTime) {
        this.beFriendsTime = beFriendsTime;
    }

    public Integer getLastViewTimestamp() {
        return lastViewTimestamp;
    }

    public void setLastViewTimestamp(Integer lastViewTimestamp) {
        this.lastViewTimestamp = lastViewTimestamp;
    }

    /**
     * Starts at 0, the COMMON_NO value, until setIsStarFriend is called.
     */
    public short getIsStarFriend() {
        return isStarFriend;
    }

    public void setIsStarFriend(short isStarFriend) {
        this.isStarFriend = isStarFriend;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberPortrait() {
        return memberPortrait;
    }

    public void setMemberPortrait(String memberPortrait) {
        this.memberPortrait = memberPortrait;
    }

    /**
     * Returns null until set; comparing the result with == to a RELATION_ constant unboxes it, so
     * a null relation throws NullPointerException instead of matching any case, including
     * RELATION_I_AGREE_FRIEND (0).
     */
    public Short getRelation() {
        return relation;
    }

    /**
     * Does not touch state; for example, setting RELATION_WAITINGFORSELF (3) leaves state at
     * whatever value it already held.
     */
    public void setRelation(Short relation) {
        this.relation = relation;
    }

    public String getRemarkNamePinyin() {
        return remarkNamePinyin;
    }

    public void setRemarkNamePinyin(String remarkNamePinyin) {
        this.remarkNamePinyin = remarkNamePinyin;
    }
    
    /**
     * Plain int with no counting logic here; it reads 0 until setApplyAmount supplies a total.
     */
    public int getApplyAmount() {
        return applyAmount;
    }

    public void setApplyAmount(int applyAmount) {
        this.applyAmount = applyAmount;
    }

    /**
     * Integer, so null means unset and is distinct from an id of 0; unboxing a null result throws
     * NullPointerException.
     */
    public Integer getDuifangId() {
        return duifangId;
    }

    public void setDuifangId(Integer duifangId) {
        this.duifangId = duifangId;
    }

    public Integer getRejectTime() {
        return rejectTime;
    }

    public void setRejectTime(Integer rejectTime) {
        this.rejectTime = rejectTime;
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
	 * Null until set, so null, 0 and 1 are three distinct readings.
	 */
	public Short getIsMainAdmin() {
		return isMainAdmin;
	}

	public void setIsMainAdmin(Short isMainAdmin) {
		this.isMainAdmin = isMainAdmin;
	}

    /**
     * Starts at 0 (COMMON_NO) and, unlike isNeedTalk, can never be null.
     */
    public short getIsAuto() {
        return isAuto;
    }

    public void setIsAuto(short isAuto) {
        this.isAuto = isAuto;
    }

	public String getImUserName() {
		return imUserName;
	}

	public void setImUserName(String imUserName) {
		this.imUserName = imUserName;
	}

	public String getDuifangRemarkName() {
		return duifangRemarkName;
	}

	public void setDuifangRemarkName(String duifangRemarkName) {
		this.duifangRemarkName = duifangRemarkName;
	}

	public String getFriendNickName() {
		return friendNickName;
	}

	public void setFriendNickName(String friendNickName) {
		this.friendNickName = friendNickName;
	}

	public String getFriendRemarkName() {
		return friendRemarkName;
	}

	public void setFriendRemarkName(String friendRemarkName) {
		this.friendRemarkName = friendRemarkName;
	}

	/**
	 * Boxed Short, so it reads null until set, unlike the primitive isAuto.
	 */
	public Short getIsNeedTalk() {
		return isNeedTalk;
	}

	public void setIsNeedTalk(Short isNeedTalk) {
		this.isNeedTalk = isNeedTalk;
	}

}
