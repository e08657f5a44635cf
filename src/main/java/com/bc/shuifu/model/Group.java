/*
 * Mutable bean for one chat group: numeric id and group code, name with its lowercase pinyin,
 * portrait, description, IM group name and id, state and its manager fields, QR code data, address
 * and coordinates, member counts, owner details, and member objects. Apart from the static
 * generateImGroupName, which builds an IM group name from a group id, every method is a plain
 * getter or setter with no checks. A name produced by that helper is stored only when the caller
 * passes it to setImGroupName. Boxed fields read null until set, and primitive fields read 0.
 */
package com.bc.shuifu.model;

import java.util.List;

public class Group {

    /**
     * State codes for the state field; a new Group reads 0, which is none of 1, 2 or 9, until
     * setState is called.
     */
    public static final short STATE_NORMAL = 1;
    public static final short STATE_DISABLED = 2;
    public static final short STATE_DELETED = 9;

    public static final int GROUPCODESTART = 178309;
    /**
     * Holds the literal placeholder text {serveId}, the same text as Member.QRCODEINFO_TEMPLATE.
     */
    public static final String QRCODEINFO_TEMPLATE = "{serveId}";
    
    /**
     * ID
     */
    protected int groupId;
    /**
     * 群号
     */
    protected Integer groupCode;
    /**
     * 群名
     */
    protected String groupName;
    /**
     * 群名（拼音，全部小写，查询时使用）
     */
    protected String namePinyin;
    /**
     * 群头像
     */
    protected String portrait;
    /**
     * 群简介
     */
    protected String description;
    /**
     * 环信群组名
     */
    protected String imGroupName;
    /**
     * 状态
     */
    protected short state;
    /**
     * 群二维码信息
     */
    protected String qrcodeInfo;
    /**
     * 群二维码图片
     */
    protected String qrcodeImg;
    
    /**
     * 群成员数
     */
    protected int groupMemberNum;
    
    /**
     * 群创建时间
     */
    protected int createdTimestamp;

    /**
     * 群主Id
     */
    protected int groupOwnerId;

    /**
     * 注册到环信的时间
     */
    protected Integer registerImTime;

    /**
     * 管理员Id
     */
    protected Integer stateManagerId;

    /**
     * 管理员名称
     */
    protected String stateManagerName;

    /**
     * 管理员修改状态的时间
     */
    protected Integer stateModified;
    
    /**
     * 群成员
     */
    protected List<GroupMember> groupMembers;

	/**
	 * 群地址
	 */
    protected String groupAddress;
    
    /**
     * X坐标
     */
    protected Double coordinateX;
    
    /**
     * Y坐标
     */
    protected Double coordinateY;
    
    /**
     * 群最大成员数
     */
    protected int maxMemberNum;
    
    /**
     * 群主环信账号
     */
    protected String ownerImUserName;
    
    /**
     * 群成员
     */
    protected GroupMember groupMember;
    
    /**
     * 群主昵称
     */
    protected String groupOwnerName;
    
    /**
     * 环信群id
     */
    protected String imGroupId;
    
    /**
     * 根据规则生成环信群组名。
     */
    public static String generateImGroupName(int groupId) {
        // Plain string concatenation with no lookup, so groupId 42 gives "sfgroup_42" and -7 gives
        // "sfgroup_-7"; equal ids always give equal names.
        String prefix = "sfgroup_";
        String imGroupName = prefix + groupId;
        return imGroupName;
    }

    /**
     * Primitive int, so an unset id reads 0, whereas the boxed groupCode reads null.
     */
    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public Integer getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(Integer groupCode) {
        this.groupCode = groupCode;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getNamePinyin() {
        return namePinyin;
    }

    public void setNamePinyin(String namePinyin) {
        this.namePinyin = namePinyin;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImGroupName() {
        return imGroupName;
    }

    public void setImGroupName(String imGroupName) {
        this.imGroupName = imGroupName;
    }

    public short getState() {
        return state;
    }

    /**
     * Stores any short unchecked and does not update stateManagerId, stateManagerName or
     * stateModified; callers set those separately.
     */
    public void setState(short state) {
        this.state = state;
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

    /**
     * Held apart from groupMembers; nothing here recomputes it from groupMembers.size(), so the
     * two can disagree if only one is updated.
     */
    public int getGroupMemberNum() {
        return groupMemberNum;
    }

    public void setGroupMemberNum(int groupMemberNum) {
        this.groupMemberNum = groupMemberNum;
    }

    /**
     * int field, so it reads 0 when never set.
     */
    public int getCreatedTimestamp() {
        return createdTimestamp;
    }

    public void setCreatedTimestamp(int createdTimestamp) {
        this.createdTimestamp = createdTimestamp;
    }

    public int getGroupOwnerId() {
        return groupOwnerId;
    }

    public void setGroupOwnerId(int groupOwnerId) {
        this.groupOwnerId = groupOwnerId;
    }

    /**
     * Boxed Integer here and null until set, whereas Member keeps registerImTime as a primitive
     * int that reads 0.
     */
    public Integer getRegisterImTime() {
        return registerImTime;
    }

    public void setRegisterImTime(Integer registerImTime) {
        this.registerImTime = registerImTime;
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
     * Returns the stored list reference itself, or null if no list was set.
     */
    public List<GroupMember> getGroupMembers() {
        return groupMembers;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show
     * through getGroupMembers.
     */
    public void setGroupMembers(List<GroupMember> groupMembers) {
        this.groupMembers = groupMembers;
    }

	public String getGroupAddress() {
		return groupAddress;
	}

	public void setGroupAddress(String groupAddress) {
		this.groupAddress = groupAddress;
	}

	/**
	 * Boxed Double, null until set; unboxing a null coordinate throws NullPointerException.
	 */
	public Double getCoordinateX() {
		return coordinateX;
	}

	public void setCoordinateX(Double coordinateX) {
		this.coordinateX = coordinateX;
	}

	public Double getCoordinateY() {
		return coordinateY;
	}

	public void setCoordinateY(Double coordinateY) {
		this.coordinateY = coordinateY;
	}

    /**
     * Reads 0 until set; no code here compares it with groupMemberNum or with the size of
     * groupMembers.
     */
    public int getMaxMemberNum() {
        return maxMemberNum;
    }

    public void setMaxMemberNum(int maxMemberNum) {
        this.maxMemberNum = maxMemberNum;
    }

	public String getOwnerImUserName() {
		return ownerImUserName;
	}

	public void setOwnerImUserName(String ownerImUserName) {
		this.ownerImUserName = ownerImUserName;
	}

	/**
	 * A single GroupMember held apart from groupMembers; setting it neither adds it to the list
	 * nor looks it up there.
	 */
	public GroupMember getGroupMember() {
		return groupMember;
	}

	public void setGroupMember(GroupMember groupMember) {
		this.groupMember = groupMember;
	}

	public String getGroupOwnerName() {
		return groupOwnerName;
	}

	public void setGroupOwnerName(String groupOwnerName) {
		this.groupOwnerName = groupOwnerName;
	}

    /**
     * Independent of imGroupName; neither generateImGroupName nor setImGroupName fills this field.
     */
    public String getImGroupId() {
		return imGroupId;
	}

	public void setImGroupId(String imGroupId) {
		this.imGroupId = imGroupId;
	}

}
