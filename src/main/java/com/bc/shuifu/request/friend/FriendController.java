/*
 * Builds a parameter map for each friend, contact, blacklist and report request and hands it to
 * OKHttpRequest.RequestPost, together with an endpoint under URLConfig.BASEADDRESS, a tag string
 * and the caller's listener. Each method creates its own HashMap and turns every argument into
 * text with "" + value. None of them returns a value, so a result reaches the caller only through
 * the listener it passed in. The class keeps no per-request state. Its only field is the shared
 * instance from getInstance, so the methods may be called in any order.
 */
package com.bc.shuifu.request.friend;

import android.content.Context;

import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.StringUtil;

import java.util.HashMap;

public class FriendController implements FriendInterface {
	/**
	 * Stays null until the first getInstance call creates the shared controller; code that reads
	 * this public field directly before then sees null.
	 */
	public static FriendController instance = null;
	public static FriendController getInstance(){
		// The outer check skips locking once the instance exists. The inner check runs while the
		// class lock is held, so a thread that waited on the lock does not build a second instance
		// after another thread already has.
		if(instance == null){
			synchronized (FriendController.class){
				if(instance == null){
					instance = new FriendController();
				}
			}
		}	
		return instance;	
	}
	
	/**
	 * 修改是否星标好友
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param isStarFriend
	 * @param requestResultListener
	 */
	public void modifyIsStarFriend(Context context, int memberId, int friendId, short isStarFriend, RequestResultListener requestResultListener) {
		String url = URLConfig.BASEADDRESS + "/friend/modifyIsStarFriend";
		HashMap<String, String> map = new HashMap<String, String>();
		// Numbers become text through string concatenation, so memberId 42 is sent as "42".
		map.put("memberId", "" + memberId);
		map.put("friendId", "" + friendId);
		// isStarFriend is a short and goes out as its decimal text, for example 1 becomes "1"; no
		// range check is made here.
		map.put("isStarFriend", "" + isStarFriend);
		OKHttpRequest.RequestPost(context, url, "FRIEND_REMARK", map, requestResultListener);
	}
	
	/**
	 * 是否查看好友
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param isOpen
	 * @param requestResultListener
	 */
	public void modifyLookTA(Context context, int memberId, int friendId,short isOpen, RequestResultListener requestResultListener) {
		// Differs from modifyLetTASee only in endpoint path and tag; both send the same three
		// keys, including isOpen as decimal text.
		String url = URLConfig.BASEADDRESS + "/friend/modifyLookTA";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("friendId", "" + friendId);
		map.put("isOpen", "" + isOpen);
		OKHttpRequest.RequestPost(context, url, "FRIEND_IGNORE", map, requestResultListener);
	}
	
	/**
	 * 是否可让好友看
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param isOpen
	 * @param requestResultListener
	 */
	public void modifyLetTASee(Context context, int memberId, int friendId,short isOpen, RequestResultListener requestResultListener) {
		String url = URLConfig.BASEADDRESS + "/friend/modifyLetTASee";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("friendId", "" + friendId);
		map.put("isOpen", "" + isOpen);
		OKHttpRequest.RequestPost(context, url, "FRIEND_FORBIDDEN", map, requestResultListener);
	}
	
	

	/**
	 * 修改备注名称
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param remarkName
	 * @param requestResultListener
	 */
	public void modifyRemarkName(Context context, int memberId, int friendId, String remarkName, RequestResultListener requestResultListener) {
		String url = URLConfig.BASEADDRESS + "/friend/modifyRemarkName";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("friendId", "" + friendId);
		// A null remarkName is not filtered out: concatenation turns it into the text "null", and
		// an empty string is sent as an empty value.
		map.put("remarkName", "" + remarkName);
		OKHttpRequest.RequestPost(context, url, "FRIEND_REMARK", map, requestResultListener);
	}
	
	/**
	 * 扫码查找会员，用于加好友
	 * @param qrcodeInfo
	 * @param memberId
	 */
	@Override
	public void richScanMembersForAddFriend(Context context, String qrcodeInfo, int memberId, RequestResultListener requestResultListener){
		String url = URLConfig.BASEADDRESS + "/friend/richScanMembersForAddFriend";
		HashMap<String, String> map = new HashMap<String, String>();
		// A null qrcodeInfo likewise becomes "null". The order of these put calls does not matter,
		// because HashMap keeps no insertion order.
		map.put("qrcodeInfo", "" + qrcodeInfo);
		map.put("memberId", "" + memberId);
		OKHttpRequest.RequestPost(context, url, "FRIEND_SCAN", map, requestResultListener);
	}	
	
	
	/**
	 * 搜索会员，用于加好友
	 * @param memberId
	 * @param searchKey
	 * @param provinceId
	 * @param cityId
	 * @param districtId
	 * @param pageNo
	 * @param pageSize
	 */
	@Override
	public void searchMembersForAddFriend(Context context, int memberId, String searchKey, Integer provinceId, Integer cityId, Integer districtId, Integer pageNo, Integer pageSize, RequestResultListener requestResultListener){
		String url = URLConfig.BASEADDRESS + "/friend/searchMembersForAddFriend";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		// Optional filter: when StringUtil.isEmpty reports the key empty, no searchKey entry is
		// added at all, rather than one with an empty value.
		if(!StringUtil.isEmpty(searchKey)){
			map.put("searchKey", "" + searchKey);
		}
		// Region filters are boxed Integers. Null leaves the key out, while a value such as 0 is
		// still sent as "0".
		if(provinceId!=null){
			map.put("provinceId", "" + provinceId);
		}
		if(cityId!=null){
			map.put("cityId", "" + cityId);
		}
		if(districtId!=null){
			map.put("districtId", "" + districtId);
		}		
		// pageNo and pageSize get no null check like the region fields, so a null Integer here is
		// sent as the text "null".
		map.put("pageNo", "" + pageNo);
		map.put("pageSize", "" + pageSize);
		OKHttpRequest.RequestPost(context, url, "FRIEND_SEARCH", map, requestResultListener);
	}

	@Override
	public void searchPhoneContactsForAddFriend(Context context, int memberId, String searchKey, RequestResultListener requestResultListener){
		// Unlike the other friend lookups, this endpoint is under /member instead of /friend, and
		// it takes no paging parameters.
		String url= URLConfig.BASEADDRESS + "/member/searchPhoneContactsForAddFriend";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		if(!StringUtil.isEmpty(searchKey)){
			map.put("searchKey", "" + searchKey);
		}		
		OKHttpRequest.RequestPost(context, url, "FRIEND_CONTACT", map, requestResultListener);
	}

	/**
	 * The blocked member's id goes out under the key friendId, while removeMemberFromBlacklist
	 * sends it as blackedMemberId; the two keys are not interchangeable.
	 */
	public void addMemberToBlacklist(Context context, int memberId, int friendId, RequestResultListener requestResultListener){
		String url= URLConfig.BASEADDRESS + "/friend/addMemberToBlacklist";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("friendId", "" + friendId);	
		OKHttpRequest.RequestPost(context, url, "FRIEND_BLACK", map, requestResultListener);
	}
	
	/**
	 * Paging values are primitives, so both are always present; for example, pageNo 2 with
	 * pageSize 20 sends "2" and "20".
	 */
	public void listFriends(Context context, int memberId, int pageNo, int pageSize,  RequestResultListener requestResultListener){
		String url= URLConfig.BASEADDRESS + "/friend/listFriends";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("pageNo", "" + pageNo);	
		map.put("pageSize", "" + pageSize);	
		OKHttpRequest.RequestPost(context, url, "FRIEND_LIST", map, requestResultListener);
	}
	
	@Override
	public void listNewFriends(Context context, int memberId, int pageNo, int pageSize, RequestResultListener requestResultListener){
		// Same parameter shape as listFriends; only the endpoint and tag differ.
		String url= URLConfig.BASEADDRESS + "/friend/listNewFriends";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("pageNo", "" + pageNo);
		map.put("pageSize", "" + pageSize);
		OKHttpRequest.RequestPost(context, url, "FRIEND_NEW_FRIEND", map, requestResultListener);
	}

	/**
	 * 删除好友
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param requestResultListener
	 */
	@Override
	public void removeFriend(Context context, int memberId, int friendId, RequestResultListener requestResultListener) {
		String url= URLConfig.BASEADDRESS + "/friend/removeFriend";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("friendId", "" + friendId);
		L.e(map.get("memberId"));
		L.e(map.get("friendId"));
		OKHttpRequest.RequestPost(context, url, "FRIEND_REMOVE", map, requestResultListener);
		
	}

	/**
	 * 申请添加好友
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param applyRemark
	 * @param applyPay
	 * @param accountPwd
	 */
	@Override
	public void applyFriend(Context context, int memberId, int friendId, String applyRemark, int applyPay,
			String accountPwd, RequestResultListener requestResultListener) {
		String url= URLConfig.BASEADDRESS + "/friend/applyFriend";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("friendId", "" + friendId);
		// applyRemark and accountPwd are left out when StringUtil.isEmpty reports them empty.
		// applyPay is a primitive and is always sent, so an applyPay of 0 still appears as "0".
		if(!StringUtil.isEmpty(applyRemark)){
			map.put("applyRemark", "" + applyRemark);
		}
		map.put("applyPay", "" + applyPay);
		if(!StringUtil.isEmpty(accountPwd)){
			map.put("accountPwd", "" + accountPwd);
		}
		OKHttpRequest.RequestPost(context, url, "FRIEND_AGREE", map, requestResultListener);	
	}

	/**
	 * 上传手机联系人
	 * @param context
	 * @param memberPhoneContactJson
	 * @param requestResultListener
	 */
	@Override
	public void addPhoneContact(Context context, String memberPhoneContactJson, RequestResultListener requestResultListener) {
		// The contact list arrives already serialized as JSON text and is sent as one value.
		// Unlike the other methods, no memberId is added here.
		String url= URLConfig.BASEADDRESS + "/member/addPhoneContact";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberPhoneContactJson", "" + memberPhoneContactJson);
		L.e("map==="+map);
		OKHttpRequest.RequestPost(context, url, "FRIEND_AGREE", map, requestResultListener);
	}

	/**
	 * 同意加好友
	 * @param context
	 * @param memberId
	 * @param friendId
	 * @param requestResultListener
	 */
	@Override
	public void agreeFriend(Context context, int memberId, int friendId, RequestResultListener requestResultListener) {
		String url= URLConfig.BASEADDRESS + "/friend/agreeFriend";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("friendId", "" + friendId);
		OKHttpRequest.RequestPost(context, url, "FRIEND_AGREE", map, requestResultListener);
	}

	/**
	 * 将黑名单成员从黑名单中移除
	 * @param context
	 * @param memberId
	 * @param blackedMemberId
	 * @param requestResultListener
	 */
	@Override
	public void removeMemberFromBlacklist(Context context, int memberId, int blackedMemberId, RequestResultListener requestResultListener) {
		// The id to unblock is keyed blackedMemberId, not friendId as in addMemberToBlacklist.
		String url= URLConfig.BASEADDRESS + "/friend/removeMemberFromBlacklist";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("blackedMemberId", "" + blackedMemberId);
		OKHttpRequest.RequestPost(context, url, "FRIEND_BLACK_REMOVE", map, requestResultListener);
	}

	/**
	 * 添加举报
	 * @param context
	 * @param memberId
	 * @param nickName
	 * @param entityMode
	 * @param entityId
	 * @param entityName
	 * @param impeachType
	 * @param additionalInfo
	 * @param impeachChatContent
	 * @param requestResultListener
	 */
	@Override
	public void addImpeach(Context context, int memberId, String nickName, short entityMode, int entityId, String entityName,
			short impeachType, String additionalInfo, String impeachChatContent, RequestResultListener requestResultListener) {
		// Posts to /impeach rather than /friend. Every argument is sent without a check, so a null
		// nickName, entityName, additionalInfo or impeachChatContent becomes "null". The short
		// fields entityMode and impeachType go out as decimal text.
		String url= URLConfig.BASEADDRESS + "/impeach/addImpeach";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		map.put("nickName", "" + nickName);
		map.put("entityMode", "" + entityMode);
		map.put("entityId", "" + entityId);
		map.put("entityName", "" + entityName);
		map.put("impeachType", "" + impeachType);
		map.put("additionalInfo", "" + additionalInfo);
		map.put("impeachChatContent", "" + impeachChatContent);
		L.e(map);
		OKHttpRequest.RequestPost(context, url, "REPORT", map, requestResultListener);
	}

	@Override
	public void listFriendAndGroup(Context context, int memberId, RequestResultListener requestResultListener) {
		// Only memberId is sent; unlike listFriends, this request takes no paging parameters.
		String url= URLConfig.BASEADDRESS + "/friend/listFriendAndGroup";
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("memberId", "" + memberId);
		OKHttpRequest.RequestPost(context, url, "FRIEND_AGREE", map, requestResultListener);
	}


	
}
