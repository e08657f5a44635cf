/*
 * Builds and sends the app's content-related HTTP requests: posts, comments, likes, collections,
 * rewards, need, essay, activity and tool articles, ads, products and messages. Every method
 * follows one path: it joins URLConfig.BASEADDRESS with an endpoint path, fills a HashMap of
 * string parameters, adds optional values only when they are present, and hands everything to
 * OKHttpRequest together with a tag string and the caller's RequestResultListener. Plain forms go
 * through RequestPost; forms with files go through PostImages or PostOneImage. The only shared
 * state is the lazily created singleton, and there is no required call order between methods.
 */
package com.bc.shuifu.request.content;

import android.content.Context;

import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.StringUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements ContentInterface with methods that hold no per-call state; none of them returns a
 * value, and each passes the caller's listener straight to OKHttpRequest.
 */
public class ContentController implements ContentInterface{
	
	/**
	 * Set once by getInstance and never reset or cleared in this class.
	 */
	public static ContentController instance = null;
	
	public static ContentController getInstance(){
		// Once the instance exists, this outer check lets callers return it without taking the
		// class lock.
		if(instance == null){
			synchronized (ContentController.class) {
				// This second check runs under the lock, so two threads that both saw null at the
				// outer check still create only one instance.
				if(instance == null){
					instance = new ContentController();
				}
			}
		}
		return instance;
	}
	
	/*
     * 上传说说
     */
	@Override
	public void addContent(Context context, int memberId, String nickName, String portrait,
			String textContent, int contentType, List<ContentPic> imgUrls, Short articleMode,
			Integer articleId, String articleTitle, String articlePic, String publishPosition,
			Double latitude, Double longitude, short lookType, String chooseMembers,
			final RequestResultListener listener) {
		// memberId, nickName, portrait and contentType are always sent; because of the "" +
		// concatenation, a null nickName or portrait goes out as the text "null".
		String url = URLConfig.BASEADDRESS + "/content/addContent";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" +  memberId);
		params.put("nickName", "" + nickName);
		params.put("portrait", "" + portrait);
		params.put("contentType", "" + contentType);
		// Optional text fields from here on are sent only when StringUtil.isEmpty rejects them as
		// empty, and boxed fields only when they are non-null, so an absent key stands for an
		// unset value.
		if(!StringUtil.isEmpty(textContent)){
			params.put("textContent", "" + textContent);
		}
		if(articleMode != null){
			params.put("articleMode", "" + articleMode);
		}
		if(articleId != null){
			params.put("articleId", "" + articleId);
		}
		if(!StringUtil.isEmpty(articleTitle)){
			params.put("articleTitle", "" + articleTitle);
		}
		if(!StringUtil.isEmpty(articlePic)){
			params.put("articlePic", "" + articlePic);
		}
		if(!StringUtil.isEmpty(publishPosition)){
			params.put("publishPosition", "" + publishPosition);
		}
		if(latitude != null){
			params.put("latitude", "" + latitude);
		}
		if(longitude != null){
			params.put("longitude", "" + longitude);
		}
		// A lookType of zero or below is left out entirely; for example, passing 0 sends no
		// lookType key, while passing 2 sends "2".
		if(lookType > 0){
			params.put("lookType", "" + lookType);
		}
		if(!StringUtil.isEmpty(chooseMembers)){
			params.put("chooseMembers", "" + chooseMembers);
		}
		
		//设置说说的图片
		List<File> fileList = new ArrayList<File>();
		// Each ContentPic's getPicture() path is wrapped in a File without checking that it
		// exists, and the part is named by its list index: three pictures become pic0, pic1 and
		// pic2. A null imgUrls throws at size(), and an empty list produces empty name and file
		// lists.
		List<String> nameList = new ArrayList<String>();
		int size = imgUrls.size(); 
		for(int i=0; i<size; i++){
			ContentPic contentPic = imgUrls.get(i);
			File file = new File(contentPic.getPicture());
			String name = "pic"+i;
			fileList.add(file);
			nameList.add(name);
		}
		// Logs the full parameter map through L before the upload.
		L.e(params);
		// nameList and fileList are index-aligned, so part name i labels file i in the multipart
		// post.
		OKHttpRequest.PostImages(context, url, "CONTENT_ADD", params, nameList, fileList, listener);
	}
    
    /*
     * 获得说说列表
     */
	@Override
	public void listFriendContentsForApp(Context context, int memberId,
			int nowPage, int pageSize, final RequestResultListener listener) {
		// nowPage is sent under the key pageNo; the same memberId, pageNo and pageSize triple is
		// used by every list method in this class.
		String url = URLConfig.BASEADDRESS + "/content/listFriendContentsForApp";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" +  memberId);
		params.put("pageNo", "" +  nowPage);
		params.put("pageSize", pageSize + "");
		OKHttpRequest.RequestPost(context, url, "CONTENT_LIST", params, listener);
	}
	
	/*
	 * 删除说说
	 */
	@Override
	public void deleteFriendContent(Context context, int memberId,
			int contentId, final RequestResultListener listener) {
		// Sends the owner memberId together with contentId, so the request names both the user and
		// the post to remove.
		String url = URLConfig.BASEADDRESS + "/content/deleteFriendContent";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" +  memberId);
		params.put("contentId", contentId + "");
		OKHttpRequest.RequestPost(context, url, "CONTENT_DEL", params, listener);
	}

	/*
     * 对说说进行点赞
     */
	@Override
	public void diggContent(Context context, final int memberId, String portrait,
			short type, final int entityId,	Integer entityOwnerId, String entityTitle,
			final RequestResultListener listener) {
		// The short type goes out under the key entityMode. entityOwnerId is dropped when null,
		// but a null portrait or entityTitle is still sent, as the text "null".
		String url = URLConfig.BASEADDRESS + "/digg/diggContent";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" +  memberId);
		params.put("portrait", "" +  portrait);
		params.put("entityMode", type + "");
		params.put("entityId", entityId + "");
		if(entityOwnerId != null){
			params.put("entityOwnerId", "" + entityOwnerId);
		}
		params.put("entityTitle", entityTitle + "");
		OKHttpRequest.RequestPost(context, url, "CONTENT_DIGG", params, listener);
	}

	/*
     * 取消点赞说说
     */
	@Override
	public void cancelDigg(Context context, int memberId, short type, int entityId,
			final RequestResultListener listener) {
		// Sends the same memberId, entityMode and entityId keys that diggContent uses, so both
		// calls describe the entity in the same way.
		String url = URLConfig.BASEADDRESS + "/digg/cancelDigg";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" +  memberId);
		params.put("entityMode", type + "");
		params.put("entityId", entityId + "");
		OKHttpRequest.RequestPost(context, url, "CONTENT_DIGG_CANCEL", params, listener);
	}
	
	
	/*
     * 提交评论
     */
	@Override
	public void addComment(Context context, final int memberId, String portrait,
			String commentContent, final short entityMode, final int entityId,		//需要评论的实体类型; 实体编号；
			short beCommentedTitleType, String beCommentedTitle,					//被评论内容标题类型；被评论内容标题；
			int beCommentedOwnerId, Integer beRepliederId,
			Integer beRepliedCommentId, String beRepliedCommentContent,
			final RequestResultListener listener) {
		// Parameters are renamed on the way out: entityMode is sent as entityType and entityId as
		// beCommentedId. beCommentedOwnerId is a primitive int, so it is always present.
		String url = URLConfig.BASEADDRESS + "/comment/addComment";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" +  memberId);
		params.put("portrait", "" +  portrait);
		params.put("commentContent", "" +  commentContent);
		params.put("entityType", entityMode + "");
		params.put("beCommentedId", entityId + "");
		params.put("beCommentedTitleType", beCommentedTitleType + "");
		params.put("beCommentedTitle", beCommentedTitle + "");
		params.put("beCommentedOwnerId", beCommentedOwnerId + "");
		// The three reply fields are checked one by one, so any subset of them can be sent; a
		// top-level comment passes null for all three.
		if(beRepliederId != null){
			params.put("beRepliederId", beRepliederId + "");
		}
		if(beRepliedCommentId != null){
			params.put("beRepliedCommentId", beRepliedCommentId + "");
		}
		if(beRepliedCommentContent != null){
			params.put("beRepliedCommentContent", beRepliedCommentContent + "");
		}
		OKHttpRequest.RequestPost(context, url, "CONTENT_ADD_COMMENT", params, listener);
	}

	/*
	 * 收藏内容
	 */
	@Override
	public void collectContent(Context context, final int memberId, String portrait,
			short entityMode, Integer beCollectedId, short contentType,
			String contentPic, String contentText, File picFile, File soundFile,
			String duration, String entityCreator,
			String entityCreatorPortrait, int entityCreatorId,
			String entityCreatorImId, Double latitude, Double longitude,
			String locationName, String locationAddress,
			final RequestResultListener listener) {
		// Collects an entity, sending its text fields as form parameters and its picture (plus an
		// optional sound file) as multipart parts under the names file1 and file2.
		String url = URLConfig.BASEADDRESS + "/collect/collectContent";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("portrait", "" + portrait);
		params.put("entityMode", "" + entityMode);
		// beCollectedId is sent under the key entityId, the same key cancelCollectArticle uses,
		// and only when it is non-null.
		if(beCollectedId != null){
			params.put("entityId", "" + beCollectedId);
		}
		params.put("contentType", "" + contentType);
		if(!StringUtil.isEmpty(contentPic)){
			params.put("contentPic", "" + contentPic);
		}
		if(!StringUtil.isEmpty(contentText)){
			params.put("contentText", "" + contentText);
		}
		
		if(!StringUtil.isEmpty(duration)){
			params.put("duration", "" + duration);
		}
		// The creator's name, portrait and id are always sent, so a null name or portrait becomes
		// "null"; only the creator's ImId is optional.
		params.put("entityCreator", "" + entityCreator);
		params.put("entityCreatorPortrait", "" + entityCreatorPortrait);
		params.put("entityCreatorId", "" + entityCreatorId);
		
		if(entityCreatorImId != null){
			params.put("entityCreatorImId", "" + entityCreatorImId);
		}
		if(latitude != null){
			params.put("latitude", "" + latitude);
		}
		if(longitude != null){
			params.put("longitude", "" + longitude);
		}
		if(!StringUtil.isEmpty(locationName)){
			params.put("locationName", "" + locationName);
		}
		if(!StringUtil.isEmpty(locationAddress)){
			params.put("locationAddress", "" + locationAddress);
		}
		
		//设置图片文件，没有图片时上传一个空文件
		if(picFile == null){
			// When no picture is given, a none.png placeholder in BaseApplication.SD_SAVEDIR
			// stands in for it, so the file1 part is always present in the upload.
			picFile = new File(BaseApplication.SD_SAVEDIR, "none.png");
			FileOutputStream fos = null;
			try {
				// The stream opens in append mode and writes zero bytes. This creates the file if
				// it is missing and leaves any existing contents unchanged.
				fos = new FileOutputStream(picFile, true);
				byte[] buff = "".getBytes("UTF-8");
				fos.write(buff);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				// The stream is closed in finally so the handle is released even after a write
				// failure; an error on close is also only printed.
				if(fos != null){
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		// With a sound file, two parts are posted: the picture as file1 and the sound as file2.
		// Without one, only the picture is posted.
		if(soundFile != null){
			List<String> nameList = new ArrayList<String>();
			// These names pair by index with the fileList below, so the picture must be added
			// first and the sound second.
			nameList.add("file1");
			nameList.add("file2");
			List<File> fileList = new ArrayList<File>();
			fileList.add(picFile);
			fileList.add(soundFile);
			L.e(soundFile.getName());
			OKHttpRequest.PostImages(context, url, "COLLECTION", params, nameList, fileList, listener);
		}else{
			// This single-file path uses the same file1 name as the two-file branch, so the
			// picture part keeps the same name in both cases.
			OKHttpRequest.PostOneImage(context, url, "COLLECTION", params, "file1", picFile, listener);
		}
	}
	

	/**
	 * 取消收藏
	 * @param context
	 * @param memberId
	 * @param articleType
	 * @param articleId
	 * @param listener
	 */
	@Override
	public void cancelCollectArticle(Context context, int memberId, short articleType, int articleId,
			final RequestResultListener listener) {
		// articleType and articleId are sent as entityMode and entityId, the same keys
		// collectContent uses for the entity.
		String url = URLConfig.BASEADDRESS + "/collect/cancelCollectArticle";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("entityMode", "" + articleType);
		params.put("entityId", "" + articleId);
		OKHttpRequest.RequestPost(context, url, "CONTENT_NOT_COLLECT", params, listener);
	}
	

	/*
     * 删除说说评论
     */
	@Override
	public void deleteComment(Context context, int memberId, int commentId,
			final RequestResultListener listener) {
		// Sends only the member and the comment id; the entity the comment belongs to is not part
		// of the request.
		String url = URLConfig.BASEADDRESS + "/comment/deleteComment";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", memberId + "");
		params.put("commentId", commentId + "");
		OKHttpRequest.RequestPost(context, url, "CONTENT_DELETE_COMMENT", params, listener);
	}
	
	/*
     * 打赏
     */
	@Override
	public void rewardContent(Context context, int memberId, String portrait, short entityMode,
			int entityId, String entityTitle, String remark, String amount, String accountPwd,
			int entityOwnerId, final RequestResultListener listener) {
		// amount is a String and is sent exactly as given, with no numeric check. accountPwd goes
		// in the form body, and remark is added only when it is not empty.
		String url = URLConfig.BASEADDRESS + "/reward/rewardContent";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("portrait", "" + portrait);
		params.put("entityMode", "" + entityMode);
		params.put("entityId", "" + entityId);
		params.put("entityTitle", "" + entityTitle);
		params.put("amount", "" + amount);
		params.put("accountPwd", "" + accountPwd);
		params.put("entityOwnerId", "" + entityOwnerId);
		if(!StringUtil.isEmpty(remark)){
			params.put("remark", "" + remark);
		}
		OKHttpRequest.RequestPost(context, url, "CONTENT_REWARD", params, listener);
	}
	
	/*
     * 获取我的历史说说
     */
	@Override
	public void listMyContents(Context context, int memberId, int nowPage, int pageSize,
			final RequestResultListener listener) {
		// Takes the same paging parameters as listFriendContentsForApp but calls a different
		// endpoint with a different tag.
		String url = URLConfig.BASEADDRESS + "/content/listMyContents";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" +  memberId);
		params.put("pageNo", "" +  nowPage);
		params.put("pageSize", pageSize + "");
		OKHttpRequest.RequestPost(context, url, "CONTENT_HISTORY", params, listener);
	}
	
	/*
	 * 显示求索文章
	 */
	@Override
	public void viewNeed(Context context, int needId, int memberId,
			final RequestResultListener listener) {
		// Sends the viewer's memberId along with the needId of the article to show.
		String url = URLConfig.BASEADDRESS + "/need/viewNeed";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("needId", "" + needId);
		params.put("memberId", "" + memberId);
		OKHttpRequest.RequestPost(context, url, "NEED_ARTICLE", params, listener);
	}

	/*
	 * 显示学术文章
	 */
	@Override
	public void viewEssay(Context context, int essayId, int memberId,
			final RequestResultListener listener) {
		// Same shape as viewNeed, but keyed by essayId on the essay endpoint.
		String url = URLConfig.BASEADDRESS + "/essay/viewEssay";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("essayId", "" + essayId);
		params.put("memberId", "" + memberId);
	    OKHttpRequest.RequestPost(context, url, "STUDY_ARTICLE", params, listener);
	}
	
	/*
	 * 显示我的求索文章列表
	 */
	@Override
	public void listNeedByMemberId(Context context, int memberId, int pageNo,
			int pageSize, final RequestResultListener listener) {
		// The endpoint path is listNeedsByMemberId, in the plural, which differs from this
		// method's name.
		String url = URLConfig.BASEADDRESS + "/need/listNeedsByMemberId";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
	    OKHttpRequest.RequestPost(context, url, "MY_NEED_ARTICLE", params, listener);
	}

	/*
	 * 删除求索
	 */
	@Override
	public void deleteNeed(Context context, int memberId, int needId,
			final RequestResultListener listener) {
		// Sends the owner's memberId and the needId to delete.
		String url = URLConfig.BASEADDRESS + "/need/deleteNeed";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("needId", "" + needId);
		OKHttpRequest.RequestPost(context, url, "DELETE_NEED_ARTICLE", params, listener);
	}
	
	/*
	 * 删除学术
	 */
	@Override
	public void deleteEssay(Context context, int memberId, int essayId,
			final RequestResultListener listener) {
		// Sends the owner's memberId and the essayId to delete.
		String url = URLConfig.BASEADDRESS + "/essay/deleteEssay";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("essayId", "" + essayId);
		OKHttpRequest.RequestPost(context, url, "DELETE_STUDY_ARTICLE", params, listener);
	}

	/*
	 * 支付学术
	 */
	@Override
	public void addEssayPay(Context context, int memberId, String nickName,
			String portrait, int amount, int essayId, String accountPwd,
			final RequestResultListener listener) {
		// The int amount is sent under the key price. The payer's nickName, portrait and
		// accountPwd are always included, with null values sent as "null".
		String url = URLConfig.BASEADDRESS + "/essay/addEssayPay";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("nickName", "" + nickName);
		params.put("portrait", "" + portrait);
		params.put("price", "" + amount);
		params.put("essayId", "" + essayId);
		params.put("accountPwd", "" + accountPwd);
		OKHttpRequest.RequestPost(context, url, "STUDY_ARTICLE_PAY", params, listener);
	}
	
	/*
     * 查看说说内容
     */
	@Override
	public void viewContent(Context context, int memberId, int contentId,
			final RequestResultListener listener) {
		// Sends the viewer's memberId with the contentId of the post to load.
		String url = URLConfig.BASEADDRESS + "/content/viewContent";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" +  memberId);
		params.put("contentId", "" +  contentId);
		OKHttpRequest.RequestPost(context, url, "CONTENT_VIEW", params, listener);
	}

	/*
	 * 获取所有产品
	 */
	@Override
	public void listAllProducts(Context context, String keywords, int orderBy,
			int pageNo, int pageSize, final RequestResultListener listener) {
		// keywords is always sent, so a null keyword becomes the text "null" rather than being
		// left out; orderBy is passed through as a plain integer.
		String url = URLConfig.BASEADDRESS + "/product/listAllProducts";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("orderBy", "" + orderBy);
		params.put("keywords", "" + keywords);
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
		OKHttpRequest.RequestPost(context, url, "PRODUCT__ALL_LIST", params, listener);
	}
	
	/*
	 * 获取广告
	 */
	@Override
	public void listAds(Context context, int adPosition,
			final RequestResultListener listener) {
		// adPosition is the only parameter; no member id is sent for ads.
		String url = URLConfig.BASEADDRESS + "/ad/listAds";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("adPosition", "" + adPosition);
		OKHttpRequest.RequestPost(context, url, "ADVERTISEMENT", params, listener);
	}

	/**
	 * 获取用户学术列表
	 * @param context
	 * @param memberId
	 * @param pageNo
	 * @param pageSize
	 * @param listener
	 */
	@Override
	public void listEssaysByMemberId(Context context, int memberId, int pageNo, int pageSize,
			final RequestResultListener listener) {
		// Takes the same paging triple as the other by-member list calls, on the essay endpoint.
		String url = URLConfig.BASEADDRESS + "/essay/listEssaysByMemberId";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
		OKHttpRequest.RequestPost(context, url, "MY_STUDY_ARTICLE", params, listener);
	}
	
	/*
	 * 显示活动文章内容信息
	 */
	@Override
	public void viewActivity(Context context, int activityId, int memberId,
			final RequestResultListener listener) {
		// Sends the activityId of the article to show with the viewer's memberId.
		String url = URLConfig.BASEADDRESS + "/activity/viewActivity";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("activityId", "" + activityId);
		params.put("memberId", "" + memberId);
		OKHttpRequest.RequestPost(context, url, "ACTIVITY_ARTICLE", params, listener);
	}
	
	/*
     * 显示工具内容信息
     */
    @Override
	public void viewTool(Context context, int toolId, int memberId,
			final RequestResultListener listener) {
		// Sends the toolId of the entry to show with the viewer's memberId.
		String url = URLConfig.BASEADDRESS + "/tool/viewTool";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("toolId", "" + toolId);
		params.put("memberId", "" + memberId);
		OKHttpRequest.RequestPost(context, url, "TOOL_ARTICLE", params, listener);
	}
   
    /*
     * 获取发现信息列表
     */
    @Override
	public void listFaxianMessages(Context context, int memberId, int pageNo, int pageSize,
			final RequestResultListener listener) {
		// Pages through this member's discovery messages using the same paging triple.
		String url = URLConfig.BASEADDRESS + "/message/listFaxianMessages";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
		OKHttpRequest.RequestPost(context, url, "FIND_MESSAGE", params, listener);
	}
	
	/*
     * 清除新消息提示
     */
	@Override
	public void clearMessages(Context context, int memberId, final RequestResultListener listener) {
		// Sends memberId only; the request names no particular message.
		String url = URLConfig.BASEADDRESS + "/message/clearMessages";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		OKHttpRequest.RequestPost(context, url, "FIND_CLEAR_MESSAGE", params, listener);
	}
	
    /*
     * 报名活动
     */
    @Override
    public void addActivityApply(Context context, int activityId, int memberId, String nickName,
			String portrait, String mobilePhone, final RequestResultListener listener) {
		// mobilePhone is optional and is sent only when it is not empty; the name and portrait are
		// always sent.
		String url = URLConfig.BASEADDRESS + "/activity/addActivityApply";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("activityId", "" + activityId);
		params.put("nickName", "" + nickName);
		params.put("portrait", "" + portrait);
		if(!StringUtil.isEmpty(mobilePhone)){
			params.put("mobilePhone", "" + mobilePhone);
		}
		OKHttpRequest.RequestPost(context, url, "FIND_CLEAR_MESSAGE", params, listener);
	}
    

	/*
	 * 添加求索主题内容
	 */
	@Override
	public void addNeed(Context context, int memberId, String nickName,
			String portrait, String articleTitle, String articleContent,
			List<ContentPic> imgUrls, final RequestResultListener listener) {
		// Every text field is sent unconditionally, so any null becomes "null".
		String url = URLConfig.BASEADDRESS + "/need/addNeed";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("nickName", "" + nickName);
		params.put("portrait", "" + portrait);
		params.put("articleTitle", "" + articleTitle);
		params.put("articleContent", "" + articleContent);
		//设置图片
		List<File> fileList = new ArrayList<File>();
		List<String> nameList = new ArrayList<String>();
		// Builds index-named parts pic0, pic1 and so on, as in addContent; a null imgUrls throws
		// here.
		int size = imgUrls.size(); 
		for(int i=0; i<size; i++){
			ContentPic contentPic = imgUrls.get(i);
			File file = new File(contentPic.getPicture());
			String name = "pic"+i;
			fileList.add(file);
			nameList.add(name);
		}
		OKHttpRequest.PostImages(context, url, "CONTENT_ADD", params, nameList, fileList, listener);
	}

	/*
	 * 获取我参与的活动列表
	 */
	@Override
	public void listMyApplyActivities(Context context, int memberId, int pageNo,
			int pageSize, final RequestResultListener listener) {
		// Lists the activities this member has applied to, as opposed to listActivitiesByMemberId,
		// which lists those the member created.
		String url = URLConfig.BASEADDRESS + "/activity/listMyApplyActivities";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
		OKHttpRequest.RequestPost(context, url, "MY_JOIN_ACTIVITY", params, listener);
	}

	/*
	 * 发布学术
	 */
	@Override
	public void addEssay(Context context, int memberId, String nickName,
			String portrait, String articleTitle, String articleContent,
			int price, List<ContentPic> imgUrls, final RequestResultListener listener) {
		// Same form as addNeed plus an int price, which is always sent; for example, a price of 0
		// goes out as "0".
		String url = URLConfig.BASEADDRESS + "/essay/addEssay";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("nickName", "" + nickName);
		params.put("portrait", "" + portrait);
		params.put("articleTitle", "" + articleTitle);
		params.put("articleContent", "" + articleContent);
		params.put("price", "" + price);
		//设置图片
		List<File> fileList = new ArrayList<File>();
		List<String> nameList = new ArrayList<String>();
		// Picture parts are named by index exactly as in addContent and addNeed.
		int size = imgUrls.size(); 
		for(int i=0; i<size; i++){
			ContentPic contentPic = imgUrls.get(i);
			File file = new File(contentPic.getPicture());
			String name = "pic"+i;
			fileList.add(file);
			nameList.add(name);
		}
		OKHttpRequest.PostImages(context, url, "CONTENT_ADD", params, nameList, fileList, listener);
	}

	/*
	 * 添加活动
	 */
	@Override
	public void addActivity(Context context, int memberId, String nickName,
			String portrait, String articleTitle, String articleContent,
			List<ContentPic> imgUrls, String location, Double latitude, Double longitude,
			String beginTime, String endTime, final RequestResultListener listener) {
		// location, beginTime and endTime are sent as given, with no check on format or order;
		// latitude and longitude are dropped when null.
		String url = URLConfig.BASEADDRESS + "/activity/addActivity";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("nickName", "" + nickName);
		params.put("portrait", "" + portrait);
		params.put("articleTitle", "" + articleTitle);
		params.put("articleContent", "" + articleContent);
		params.put("location", "" + location);
		if(latitude != null){
			params.put("latitude", "" + latitude);
		}
		if(longitude != null){
			params.put("longitude", "" + longitude);
		}
		params.put("beginTime", "" + beginTime);
		params.put("endTime", "" + endTime);
		//设置图片
		List<File> fileList = new ArrayList<File>();
		List<String> nameList = new ArrayList<String>();
		// Picture parts are named by index exactly as in addContent.
		int size = imgUrls.size(); 
		for(int i=0; i<size; i++){
			ContentPic contentPic = imgUrls.get(i);
			File file = new File(contentPic.getPicture());
			String name = "pic"+i;
			fileList.add(file);
			nameList.add(name);
		}
		OKHttpRequest.PostImages(context, url, "CONTENT_ADD", params, nameList, fileList, listener);
	}

	/*
	 * 添加工具内容
	 */
	@Override
	public void addTool(Context context, int memberId, String nickName,
			String portrait, String articleTitle, int operatingSystem,
			String downloadLink, String articleContent,
			List<ContentPic> imgUrls, final RequestResultListener listener) {
		// operatingSystem is sent as a plain integer, and downloadLink is always included, even
		// when null.
		String url = URLConfig.BASEADDRESS + "/tool/addTool";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("nickName", "" + nickName);
		params.put("portrait", "" + portrait);
		params.put("articleTitle", "" + articleTitle);
		params.put("articleContent", "" + articleContent);
		params.put("operatingSystem", "" + operatingSystem);
		params.put("downloadLink", "" + downloadLink);
		//设置图片
		List<File> fileList = new ArrayList<File>();
		List<String> nameList = new ArrayList<String>();
		// Picture parts are named by index exactly as in addContent.
		int size = imgUrls.size(); 
		for(int i=0; i<size; i++){
			ContentPic contentPic = imgUrls.get(i);
			File file = new File(contentPic.getPicture());
			String name = "pic"+i;
			fileList.add(file);
			nameList.add(name);
		}
		OKHttpRequest.PostImages(context, url, "CONTENT_ADD", params, nameList, fileList, listener);
	}

	/*
	 * 获取用户活动列表
	 */
	@Override
	public void listActivitiesByMemberId(Context context, int memberId, int pageNo,
			int pageSize, final RequestResultListener listener) {
		// Lists the activities this member created, using the shared paging triple.
		String url = URLConfig.BASEADDRESS + "/activity/listActivitiesByMemberId";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
		OKHttpRequest.RequestPost(context, url, "MY_SEND_ACTIVITY", params, listener);
	}

	/*
	 * 显示用户的工具列表
	 */
	@Override
	public void listToolsByMemberId(Context context, int memberId, int pageNo,
			int pageSize, final RequestResultListener listener) {
		// Lists this member's tools, using the shared paging triple.
		String url = URLConfig.BASEADDRESS + "/tool/listToolsByMemberId";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("pageNo", "" + pageNo);
		params.put("pageSize", "" + pageSize);
		OKHttpRequest.RequestPost(context, url, "MY_SEND_ACTIVITY", params, listener);
	}
	
	/*
	 * 删除活动
	 */
	@Override
	public void deleteActivity(Context context, int memberId, int activityId,
			final RequestResultListener listener) {
		// Sends the owner's memberId and the activityId to delete.
		String url = URLConfig.BASEADDRESS + "/activity/deleteActivity";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("activityId", "" + activityId);
		OKHttpRequest.RequestPost(context, url, "MY_SEND_ACTIVITY", params, listener);
	}

	/*
	 * 删除我的工具
	 */
	@Override
	public void deleteTool(Context context, int memberId, int toolId,
			final RequestResultListener listener) {
		// Sends the owner's memberId and the toolId to delete.
		String url = URLConfig.BASEADDRESS + "/tool/deleteTool";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		params.put("toolId", "" + toolId);
		OKHttpRequest.RequestPost(context, url, "DELETE_MY_TOOLS", params, listener);
	}
	
	/*
	 * 更换说说背景图片
	 */
	@Override
	public void modifyContentBackImg(Context context, int memberId,
			File file, final RequestResultListener listener) {
		// Posts a single file under the part name contentBackImg with memberId as the only form
		// field; the file is passed on without any null or existence check.
		String url = URLConfig.BASEADDRESS + "/content/modifyContentBackImg";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("memberId", "" + memberId);
		
		OKHttpRequest.PostOneImage(context, url, "CONTENT_BG", params, "contentBackImg", file, listener);
	}
}
