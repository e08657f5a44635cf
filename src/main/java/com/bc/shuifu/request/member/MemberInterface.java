package com.bc.shuifu.request.member;

import android.content.Context;

import com.bc.shuifu.request.RequestResultListener;

import java.io.File;

/**
 * 会员相关的服务端请求，结果只通过传入的监听器返回。
 */
public interface MemberInterface {
	/**
	 * 登录
	 *
	 * @param mobilePhone
	 * @param password
	 * @param loginListener
	 */
	void login(Context context, String mobilePhone, String password, RequestResultListener loginListener);

	/**
	 * 注册
	 *
	 * @param mobilePhone
	 * @param password
	 * @param loginListener
	 */
	void register(Context context, String mobilePhone, String password, RequestResultListener loginListener);

	/**
	 * 请求 /member/sendRegisterSmsCode
	 */
	void sendRegisterSmsCode(Context context, String mobilePhone, RequestResultListener listener);

	/**
	 * 请求 /member/sendRegisterVoiceCode
	 */
	void sendRegisterVoiceCode(Context context, String mobilePhone, RequestResultListener listener);

	/**
	 * 请求 /member/sendResetPwdSmsCode
	 */
	void sendResetPwdSmsCode(Context context, String mobilePhone, RequestResultListener listener);

	/**
	 * 请求 /member/sendResetPwdVoiceCode
	 */
	void sendResetPwdVoiceCode(Context context, String mobilePhone, RequestResultListener listener);

	/**
	 * 请求 /member/sendModifyMobileSmsCode
	 */
	void sendModifyMobileSmsCode(Context context, int memberId, String mobilePhone, RequestResultListener listener);

	/**
	 * 请求 /member/sendModifyMobileVoiceCode
	 */
	void sendModifyMobileVoiceCode(Context context, int memberId, String mobilePhone, RequestResultListener listener);

	/**
	 * 重置会员密码
	 *
	 * @param context
	 * @param mobilePhone
	 * @param newPassword
	 * @param listener
	 */
	void resetMemberPwd(Context context, String mobilePhone, String newPassword, RequestResultListener listener);

	/**
	 * 第三方登录
	 *
	 * @param registerMode
	 * @param thirdId
	 * @param listener
	 */
	void loginByThird(Context context, int registerMode, String thirdId, RequestResultListener listener);

	/**
	 * 获取会员简要信息
	 *
	 * @param memberId
	 * @param listener
	 */
	void getMemberSimpleInfo(Context context, int memberId, RequestResultListener listener);

	/**
	 * 获取地区数据
	 *
	 * @param listener
	 */
	void listLocationForTree(Context context, final RequestResultListener listener);

	/**
	 * 修改个人简介
	 *
	 * @param memberId
	 * @param introduce
	 * @param listener
	 */
	void modifyIntroduce(Context context, int memberId, String introduce, RequestResultListener listener);

	/**
	 * 修改个人昵称
	 *
	 * @param memberId
	 * @param nickName
	 * @param listener
	 */
	void modifyNickname(Context context, int memberId, String nickName, RequestResultListener listener);

	/**
	 * 修改个人会员电话
	 *
	 * @param memberId
	 * @param mobilePhone
	 * @param listener
	 */
	void modifyMobilePhone(Context context, int memberId, String mobilePhone, RequestResultListener listener);

	/**
	 * 修改个人会员身份证
	 *
	 * @param memberId
	 * @param idNumber
	 * @param listener
	 */
	void modifyIdNumber(Context context, int memberId, String idNumber, RequestResultListener listener);

	/**
	 * 修改个人单位
	 *
	 * @param memberId
	 * @param companyName
	 * @param listener
	 */
	void modifyCompany(Context context, int memberId, String companyName, RequestResultListener listener);

	/**
	 * 修改个人地区
	 *
	 * @param memberId
	 * @param provinceId
	 * @param cityId
	 * @param districtId
	 * @param listener
	 */
	void modifyLocation(Context context, int memberId, int provinceId, int cityId, int districtId, RequestResultListener listener);

	/**
	 * 修改个人需要
	 *
	 * @param memberId
	 * @param need
	 * @param listener
	 */
	void modifyNeed(Context context, int memberId, String need, RequestResultListener listener);

	/**
	 * 修改个人资源
	 *
	 * @param memberId
	 * @param resource
	 * @param listener
	 */
	void modifyResource(Context context, int memberId, String resource, RequestResultListener listener);

	/**
	 * 修改个人性别
	 *
	 * @param memberId
	 * @param gender
	 * @param listener
	 */
	void modifyGender(Context context, int memberId, int gender, RequestResultListener listener);

	/**
	 * 修改个人邮箱
	 *
	 * @param memberId
	 * @param email
	 * @param listener
	 */
	void modifyEmail(Context context, int memberId, String email, RequestResultListener listener);

	/**
	 * 修改个人头像
	 *
	 * @param memberId
	 * @param listener
	 */
	void modifyPortrait(Context context, int memberId, String fileName, File file, RequestResultListener listener);

	/**
	 * 查看个人验证申请申请
	 *
	 * @param memberId
	 * @param authState
	 * @param listener
	 */
	void viewMemberAuthApply(Context context, int memberId, int authState, RequestResultListener listener);

	/**
	 * 添加个人验证申请
	 *
	 * @param memberId
	 * @param fileName
	 * @param file
	 * @param listener
	 */
	void addMemberAuthApply(Context context, int memberId, String fileName, File file, int authType, String trueName, String cardNumber, RequestResultListener listener);

	/**
	 * 获取其他人的信息
	 *
	 * @param context
	 * @param memberId
	 * @param viewerId
	 * @param listener
	 */
	void getOtherMember(Context context, int memberId, Integer viewerId, RequestResultListener listener);

	/**
	 * 完善个人基本资料
	 *
	 * @param context
	 * @param memberId
	 * @param listener
	 */
	void modifyMemberBaseInfo(Context context, int memberId, String nickName, int provinceId, int cityId, int districtId, File file, RequestResultListener listener);

	/**
	 * 添加意见反馈
	 *
	 * @param context
	 * @param feedbackerId
	 * @param feebbackerName
	 * @param feedbackQuestion
	 * @param listener
	 */
	void addFeedback(Context context, int feedbackerId, String feebbackerName, String feedbackQuestion, RequestResultListener listener);

	/**
	 * 添加和修改设备信息
	 *
	 * @param context
	 * @param receiverId
	 * @param deviceId
	 * @param brand
	 * @param listener
	 */
	void setMessageDeviceInfo(Context context, int receiverId, String deviceId, Short brand, RequestResultListener listener);

	/**
	 * 请求 /message/sendMessageForChat
	 */
	void sendMessageForChat(Context context, int receiverId, int msgType, RequestResultListener listener);

	/**
	 * 确认扫码登录网页端
	 *
	 * @param context
	 * @param qrcodeInfo
	 * @param memberId
	 * @param listener
	 */
	void confirmLogin(Context context, String qrcodeInfo, int memberId, RequestResultListener listener);

	/**
	 * 修改个人密码
	 *
	 * @param memberId
	 * @param oldPwd
	 * @param newPwd
	 * @param listener
	 */
	void modifyMemberPwd(Context context, int memberId, String oldPwd, String newPwd, RequestResultListener listener);

	/**
	 * 修改添加好友时，是否需要验证
	 *
	 * @param memberId
	 * @param isFriendVerify
	 * @param listener
	 */
	void modifyIsFriendVerify(Context context, int memberId, short isFriendVerify, RequestResultListener listener);

	/**
	 * 加载已设置不让他看我的朋友列表
	 *
	 * @param memberId
	 * @param listener
	 */
	void listFriendsForNotLetHimSeeMe(Context context, int memberId, RequestResultListener listener);

	/**
	 * 加载已设置不看他的朋友列表
	 *
	 * @param memberId
	 * @param listener
	 */
	void listFriendsForNotLookHim(Context context, int memberId, RequestResultListener listener);

	/**
	 * 可选朋友列表，不包含已设置不让他看我的朋友
	 *
	 * @param memberId
	 * @param searchName
	 * @param listener
	 */
	void listFriendsExceptNotLetSeeIds(Context context, int memberId, String searchName, RequestResultListener listener);

	/**
	 * 可选朋友列表，不包含已设置不看他的朋友
	 *
	 * @param memberId
	 * @param searchName
	 * @param listener
	 */
	void listFriendsExceptNotLookIds(Context context, int memberId, String searchName, RequestResultListener listener);

	/**
	 * 取消不看他
	 *
	 * @param memberId
	 * @param taMemberIds
	 * @param listener
	 */
	void deleteMemberNotLookHim(Context context, int memberId, String taMemberIds, RequestResultListener listener);

	/**
	 * 取消不让他看我
	 *
	 * @param memberId
	 * @param taMemberIds
	 * @param listener
	 */
	void deleteMemberNotLetHimSee(Context context, int memberId, String taMemberIds, RequestResultListener listener);

	/**
	 * 批量设置不看他
	 *
	 * @param memberId
	 * @param taMemberIds
	 * @param listener
	 */
	void addBatchMemberNotLookHim(Context context, int memberId, String taMemberIds, RequestResultListener listener);

	/**
	 * 批量设置不让他看我
	 *
	 * @param memberId
	 * @param taMemberIds
	 * @param listener
	 */
	void addBatchMemberNotLetHimSee(Context context, int memberId, String taMemberIds, RequestResultListener listener);

	/**
	 * 设置朋友圈门槛功能
	 *
	 * @param memberId
	 * @param minDoorsill
	 * @param listener
	 */
	void modifyMinDoorsill(Context context, int memberId, int minDoorsill, RequestResultListener listener);

	/**
	 * 获取我的收藏列表
	 *
	 * @param context
	 * @param memberId
	 * @param pageNo
	 * @param pageSize
	 * @param listener
	 */
	void listMyCollects(Context context, int memberId, int pageNo, int pageSize, RequestResultListener listener);

	/**
	 * 删除我的收藏列表
	 *
	 * @param context
	 * @param collectIdStrs
	 * @param listener
	 */
	void deleteMyCollects(Context context, String collectIdStrs, RequestResultListener listener);

	/**
	 * 获取我的资料库列表
	 *
	 * @param context
	 * @param memberId
	 * @param listener
	 */
	void listReceiveFiles(Context context, int memberId, RequestResultListener listener);

	/**
	 * 会员上传文件
	 *
	 * @param context
	 * @param memberId
	 * @param file
	 * @param listener
	 */
	void uploadFile(Context context, int memberId, File file, RequestResultListener listener);

	/**
	 * 请求 /member/sendThirdSmsCode
	 */
	void sendThirdSmsCode(Context context, String mobilePhone, RequestResultListener listener);

	/**
	 * 请求 /member/sendThirdVoiceCode
	 */
	void sendThirdVoiceCode(Context context, String mobilePhone, RequestResultListener listener);

	/**
	 * 第三方账号注册
	 * @param context
	 * @param registerMode	注册方式
	 * @param thirdId	第三方ID
	 * @param nickName	昵称
	 * @param portrait	头像
	 * @param mobilePhone	手机号
	 * @param password	密码
	 * @param listener
	 */
	void registerByThird(Context context, short registerMode, String thirdId, String nickName, File portrait, String mobilePhone, String password, RequestResultListener listener);
}
