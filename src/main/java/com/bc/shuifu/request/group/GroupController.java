/*
 * Builds a parameter map for each group request and posts it through OKHttpRequest.RequestPost,
 * with an endpoint under URLConfig.BASEADDRESS + "/group", a tag string and the caller's listener.
 * The requests cover listing, creating, reading, renaming, adding or removing members, joining by
 * scanned code and leaving. Each method fills a fresh HashMap with text made by "" + value and
 * returns nothing, so results arrive only through the listener. Lists of member ids come in as a
 * single preformatted String and are passed on unchanged. The only shared state is the singleton
 * from getInstance.
 */
package com.bc.shuifu.request.group;

import android.content.Context;

import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;

import java.util.HashMap;

public class GroupController implements GroupInterface {
	/**
	 * Stays null until the first getInstance call; reading the public field directly before then
	 * gives null.
	 */
	public static GroupController instance = null;
	public static GroupController getInstance(){
		// The second null check, made while holding the class lock, stops a thread that waited on
		// the lock from replacing the instance another thread has just created.
		if(instance == null){
			synchronized (GroupController.class){
				if(instance == null){
					instance = new GroupController();
				}
			}
		}	
		return instance;	
	}
	
	
	/**
	 * 根据会员ID查找群列表
	 * @param memberId
	 * @param pageNo
	 * @param pageSize
	 * @param requestResultListener
	 */
	@Override
	public void listMemberGroups(Context context, int memberId, int pageNo, int pageSize, RequestResultListener requestResultListener){
		String url = URLConfig.BASEADDRESS + "/group/listMemberGroups";
		HashMap<String, String> map = new HashMap<String, String>();
		// All three values are primitives and always sent; memberId 7, pageNo 1, pageSize 20
		// become "7", "1" and "20".
		map.put("memberId", "" + memberId);
		map.put("pageNo", "" + pageNo);
		map.put("pageSize", "" + pageSize);
		OKHttpRequest.RequestPost(context, url, "GROUP_LIST", map, requestResultListener);
	}
	
	public void addGroup(Context context, int groupOwnerId,String memberIds, RequestResultListener resultListener){
		String url = URLConfig.BASEADDRESS + "/group/addGroup";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupOwnerId", "" + groupOwnerId);
		// memberIds is not split or joined here, so the caller must already have built it in the
		// form the endpoint reads; a null becomes "null".
		map.put("memberIds", "" + memberIds);
		OKHttpRequest.RequestPost(context, url, "GROUP_ADD", map, resultListener);
	}
	
	/**
	 * 根据群ID获取群成员信息
	 * @param context
	 * @param groupId
	 * @param memberId
	 * @param requestResultListener
	 */
	@Override
	public void getGroup(Context context, int groupId, int memberId, RequestResultListener requestResultListener){
		String url = URLConfig.BASEADDRESS + "/group/getGroup";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupId", "" + groupId);
		map.put("memberId", "" + memberId);
		OKHttpRequest.RequestPost(context, url, "GROUP_INFO", map, requestResultListener);
	}

	/**
	 * 更新群名称
	 * @param groupId
	 * @param groupName
	 * @param resultListener
	 */
	public void modifyGroupName(Context context, int groupId, String groupName, RequestResultListener resultListener){
		String url = URLConfig.BASEADDRESS + "/group/modifyGroupName";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupId", "" + groupId);
		map.put("groupName", "" + groupName);
		OKHttpRequest.RequestPost(context, url, "GROUP_NAME", map, resultListener);
	}
	
	
	
	
	/**
	 * 增加群成员
	 * @param groupId
	 * @param memberIds
	 * @param memberId
	 * @param resultListener
	 */
	@Override
	public void addMembers(Context context, int groupId, String memberIds, int memberId,RequestResultListener resultListener){
		String url = URLConfig.BASEADDRESS + "/group/addMembers";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupId", "" + groupId);
		// memberIds carries the members being added, while memberId is a separate single id; the
		// keys differ by one letter and must not be swapped.
		map.put("memberIds", "" + memberIds);
		map.put("memberId", "" + memberId);
		OKHttpRequest.RequestPost(context, url, "GROUP_ADD_MEMBER", map, resultListener);
	}
	
	
	public void removeGroupMember(Context context, int groupId,String groupMemberIds, RequestResultListener resultListener){
		String url = URLConfig.BASEADDRESS + "/group/removeGroupMember";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("groupId", "" + groupId);
		// The list key here is groupMemberIds, not memberIds as in addMembers and addGroup.
		map.put("groupMemberIds", "" + groupMemberIds);
		OKHttpRequest.RequestPost(context, url, "GROUP_DEL_MEMBER", map, resultListener);
	}
	
	/**
	 * 扫码进群
	 * @param context
	 * @param qrcodeInfo
	 * @param memberId
	 * @param resultListener
	 */
	public void scanQrcode(Context context, String qrcodeInfo, int memberId, RequestResultListener resultListener){
		String url = URLConfig.BASEADDRESS + "/group/scanQrcode";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("qrcodeInfo", "" + qrcodeInfo);
		map.put("memberId", "" + memberId);
		OKHttpRequest.RequestPost(context, url, "GROUP_DEL_MEMBER", map, resultListener);
	}
	
	/**
	 * 退出群组
	 * @param context
	 * @param memberId
	 * @param groupId
	 * @param memberName
	 * @param resultListener
	 */
	public void quitGroup(Context context, int memberId,int groupId, String memberName, RequestResultListener resultListener){
		String url = URLConfig.BASEADDRESS + "/group/quitGroup";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("groupId", "" + groupId);
		// memberName is sent alongside the two ids with no empty check, so a null name becomes the
		// text "null".
		map.put("memberName", "" + memberName);
		OKHttpRequest.RequestPost(context, url, "GROUP_EXIT", map, resultListener);
	}
	
	
}
