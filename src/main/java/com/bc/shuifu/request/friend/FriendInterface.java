package com.bc.shuifu.request.friend;

import android.content.Context;

import com.bc.shuifu.request.RequestResultListener;

/**
 * Friend-related server calls. Every method returns void, so the listener passed in is the only
 * way a caller gets a result. applyPay is an int and has no "absent" value, so 0 is still a value
 * that gets sent. In searchMembersForAddFriend, the region ids are Integer so that null can mean
 * "no filter". pageNo and pageSize there are also Integer, but they are sent even when null.
 */
public interface FriendInterface {
	/**
	 * 申请添加好友
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param applyRemark
	 * @param applyPay
	 * @param accountPwd
	 * @param requestResultListener
	 */
	void applyFriend(Context context, int memberId, int friendId, String applyRemark,int applyPay,String accountPwd ,RequestResultListener requestResultListener);
	
	/**
	 * 同意加好友
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param requestResultListener
	 */
	void agreeFriend(Context context, int memberId, int friendId, RequestResultListener requestResultListener);
	
	/**
	 * 扫码查找会员，用于加好友
	 * @param qrcodeInfo
	 * @param memberId
	 */
	void richScanMembersForAddFriend(Context context, String qrcodeInfo, int memberId,RequestResultListener requestResultListener);
	
	
	/**
	 * 搜索会员，用于加好友
	 * @param context
	 * @param memberId
	 * @param searchKey
	 * @param provinceId
	 * @param cityId
	 * @param districtId
	 * @param pageNo
	 * @param pageSize
	 * @param requestResultListener
	 */
	void searchMembersForAddFriend(Context context, int memberId, String searchKey, Integer provinceId, Integer cityId,Integer districtId,Integer pageNo,Integer pageSize,RequestResultListener requestResultListener);
	
	/**
	 * 搜索手机联系人，用于加好友
	 * @param context
	 * @param memberId
	 * @param searchKey
	 * @param requestResultListener
	 */
	void searchPhoneContactsForAddFriend(Context context, int memberId, String searchKey,RequestResultListener requestResultListener);
	
	/**
	 * 上传手机联系人
	 * @param context
	 * @param memberPhoneContactJson
	 * @param requestResultListener
	 */
	void addPhoneContact(Context context, String memberPhoneContactJson,RequestResultListener requestResultListener);
	
	
	/**
	 * 将成员加入黑名单（拉黑成员）
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param requestResultListener
	 */
	void addMemberToBlacklist(Context context, int memberId, int friendId,RequestResultListener requestResultListener);
	
	/**
	 * 获取好友列表
	 * @param context
	 * @param memberId
	 * @param pageNo
	 * @param pageSize
	 * @param requestResultListener
	 */
	void listFriends(Context context,int memberId,int pageNo,int pageSize,RequestResultListener requestResultListener);
	
	/**
	 * 获取新朋友
	 * @param context
	 * @param memberId
	 * @param pageNo
	 * @param pageSize
	 * @param requestResultListener
	 */
	void listNewFriends(Context context,int memberId,int pageNo,int pageSize,RequestResultListener requestResultListener);
	
	/**
	 * 删除好友
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param requestResultListener
	 */
	void removeFriend(Context context,int memberId,int friendId,RequestResultListener requestResultListener);
	
	/**
	 * 修改是否星标好友
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param isStarFriend
	 * @param requestResultListener
	 */
	void modifyIsStarFriend(Context context, int memberId, int friendId ,short isStarFriend ,RequestResultListener requestResultListener);
	
	/**
	 * 是否查看好友
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param isOpen
	 * @param requestResultListener
	 */
	void modifyLookTA(Context context, int memberId, int friendId,short isOpen,RequestResultListener requestResultListener);
	
	
	/**
	 * 是否可以让好友查看
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param isOpen
	 * @param requestResultListener
	 */
	void modifyLetTASee(Context context, int memberId, int friendId ,short isOpen, RequestResultListener requestResultListener);

	
	/**
	 * 修改备注名称
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param remarkName
	 * @param requestResultListener
	 */
	void modifyRemarkName(Context context, int memberId, int friendId, String remarkName, RequestResultListener requestResultListener);

	/**
	 * 将黑名单成员从黑名单中移除
	 * @param context
	 * @param memberId
	 * @param blackedMemberId
	 * @param requestResultListener
	 */
	void removeMemberFromBlacklist(Context context, int memberId, int blackedMemberId, RequestResultListener requestResultListener);
	
	/**
	 * 添加举报
	 * @param context
	 * @param memberId 
	 * @param nickName
	 * @param entityMode
	 * @param entityId
	 * @param entityName
	 * @param impeachType
	 * @param additionalInfo 举报信息补充内容
	 * @param impeachChatContent  被举报的聊天内容
	 * @param requestResultListener  
	 */
	void addImpeach(Context context, int memberId,  String nickName ,short entityMode,int entityId, String entityName,short impeachType, String additionalInfo, String impeachChatContent, RequestResultListener requestResultListener);

	/**
	 * Lists friends and groups together for memberId in one call. It takes no paging values,
	 * unlike listFriends and listMemberGroups.
	 */
	void listFriendAndGroup(Context context, int memberId, RequestResultListener requestResultListener);
	
	
}
