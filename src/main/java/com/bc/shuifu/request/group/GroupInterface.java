package com.bc.shuifu.request.group;

import android.content.Context;

import com.bc.shuifu.request.RequestResultListener;

/**
 * Group-related server calls. Member lists, in memberIds and groupMemberIds, are passed as a
 * single String whose format the caller builds. The implementation forwards that string unchanged,
 * except that null becomes "null". Each method returns void, so results reach the caller only
 * through the listener.
 */
public interface GroupInterface {
	/**
	 * 根据会员ID查找群列表
	 * @param memberId
	 * @param pageNo
	 * @param pageSize
	 * @param requestResultListener
	 */
	void listMemberGroups(Context context,int memberId,int pageNo,int pageSize,RequestResultListener requestResultListener);
	
	/**
	 * 创建群
	 * @param groupOwnerId
	 * @param memberIds
	 * @param requestResultListener
	 */
	void addGroup(Context context,int groupOwnerId,String memberIds,RequestResultListener requestResultListener);
	
	/**
	 * 根据群ID获取群成员信息
	 * @param context
	 * @param groupId
	 * @param memberId
	 * @param requestResultListener
	 */
	void getGroup(Context context, int groupId,int memberId, RequestResultListener requestResultListener);
	
	/**
	 * 修改群名称
	 * @param groupId
	 * @param groupName
	 * @param requestResultListener
	 */
	void modifyGroupName(Context context, int groupId,String groupName, RequestResultListener requestResultListener);
	
	
	/**
	 * 增加群成员
	 * @param groupId
	 * @param memberIds
	 * @param memberId
	 * @param requestResultListener
	 */
	void addMembers(Context context, int groupId,String memberIds,int memberId ,RequestResultListener requestResultListener);
	
	
	/**
	 * 踢出群成员
	 * @param context
	 * @param groupId
	 * @param groupMemberIds
	 * @param resultListener
	 */
	void removeGroupMember(Context context, int groupId,  String groupMemberIds, RequestResultListener resultListener);
	
	/**
	 * 扫码进群
	 * @param qrcodeInfo
	 * @param memberId
	 */
	public void scanQrcode(Context context, String qrcodeInfo, int memberId, RequestResultListener resultListener);

	/**
	 * 退出群组
	 * @param context
	 * @param memberId
	 * @param groupId
	 * @param memberName
	 * @param resultListener
	 */
	void quitGroup(Context context, int memberId,int groupId, String memberName, RequestResultListener resultListener);
	
}
