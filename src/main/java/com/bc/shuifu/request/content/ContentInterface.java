package com.bc.shuifu.request.content;

import android.content.Context;

import com.bc.shuifu.model.ContentPic;
import com.bc.shuifu.request.RequestResultListener;

import java.io.File;
import java.util.List;

/**
 * Parameters declared as boxed types, such as Integer, Short and Double, accept null. The
 * primitive ones must always be given a value.
 */
public interface ContentInterface
{

	// 首页
	void listFriendContentsForApp(Context context, int memberId,
	                              int nowPage, int pageSize, RequestResultListener listener);

	// 点赞
	void diggContent(Context context, int memberId, String portrait,
	                 short type, int entityId, Integer entityOwnerId, String entityTitle,
	                 RequestResultListener listener);


	// 取消点赞
	void cancelDigg(Context context, int memberId, short type, int entityId,
	                RequestResultListener listener);

	/**
	 * The page number is called nowPage here, as in listFriendContentsForApp; the other list
	 * methods call it pageNo.
	 */
	void listMyContents(Context context, int memberId, int nowPage, int pageSize,
	                    RequestResultListener listener);


	// 发布
	void addContent(Context context, int memberId, String nickName,
	                String portrait, String textContent, int contentType,
	                List<ContentPic> imgUrls, Short articleMode, Integer articleId,
	                String articleTitle, String articlePic, String publishPosition, Double latitude,
	                Double longitude, short lookType, String chooseMembers,
	                RequestResultListener listener);

	void listEssaysByMemberId(Context context, int memberId, int pageNo,
	                          int pageSize, RequestResultListener listener);

	void addEssay(Context context, int memberId, String nickName,
	              String portrait, String articleTitle, String articleContent,
	              int price, List<ContentPic> imgUrls,
	              RequestResultListener listener);

	void listFaxianMessages(Context context, int memberId, int pageNo, int pageSize, RequestResultListener listener);

	void listAds(Context context, int adPosition, RequestResultListener listener);

	/**
	 * memberId comes before the content id. viewNeed, viewTool, viewEssay and viewActivity put the
	 * item id first, so check the order for each call.
	 */
	void viewContent(Context context, int memberId, int contentId,
	                 RequestResultListener listener);

	void addComment(Context context, int memberId, String portrait,
	                String commentContent, short entityMode, int entityId,
	                short beCommentedTitleType, String beCommentedTitle, int beCommentedOwnerId,
	                Integer beRepliederId, Integer beRepliedCommentId, String beRepliedCommentContent,
	                RequestResultListener listener);


	void viewEssay(Context context, int essayId, int memberId, RequestResultListener listener);

	void deleteComment(Context context, int memberId, int commentId, RequestResultListener listener);


	/**
	 * Both picFile and soundFile are accepted. entityCreatorId is a primitive int, so it cannot be
	 * left null the way latitude and longitude can.
	 */
	void collectContent(Context context, int memberId, String portrait,
	                    short entityMode, Integer beCollectedId, short contentType,
	                    String contentPic, String contentText, File picFile, File soundFile,
	                    String duration, String entityCreator, String entityCreatorPortrait,
	                    int entityCreatorId, String entityCreatorImId, Double latitude,
	                    Double longitude, String locationName, String locationAddress,
	                    RequestResultListener listener);


	void addNeed(Context context, int memberId, String nickName,
	             String portrait, String articleTitle, String articleContent,
	             List<ContentPic> imgUrls, RequestResultListener listener);


	void addTool(Context context, int memberId, String nickName,
	             String portrait, String articleTitle, int operatingSystem,
	             String downloadLink, String articleContent, List<ContentPic> imgUrls,
	             RequestResultListener listener);

	/**
	 * The need id comes first and memberId second, as in viewEssay and viewTool, and the reverse
	 * of viewContent.
	 */
	void viewNeed(Context context, int needId, int memberId, RequestResultListener listener);

	void viewTool(Context context, int toolId, int memberId, RequestResultListener listener);

	void listToolsByMemberId(Context context, int memberId, int pageNo,
	                         int pageSize, RequestResultListener listener);

	void listNeedByMemberId(Context context, int memberId, int pageNo, int pageSize, RequestResultListener listener);

	/**
	 * As in deleteEssay and deleteTool, memberId comes before the item id. deleteFriendContent and
	 * deleteActivity use the same order.
	 */
	void deleteNeed(Context context, int memberId, int needId,
	                RequestResultListener listener);

	void deleteEssay(Context context, int memberId, int essayId, RequestResultListener listener);

	void deleteTool(Context context, int memberId, int toolId,
	                RequestResultListener listener);


	/**
	 * This is the only content method that takes a single File directly rather than a list of
	 * ContentPic.
	 */
	void modifyContentBackImg(Context context, int memberId, File file,
	                          RequestResultListener listener);

	void listAllProducts(Context context, String keywords, int orderBy, int pageNo, int pageSize,
	                     RequestResultListener listener);


	/**
	 * memberId comes before contentId here, as in deleteNeed, deleteEssay and deleteTool.
	 */
	void deleteFriendContent(Context context, int memberId, int contentId,
	                         RequestResultListener listener);


	void addActivity(Context context, int memberId, String nickName, String portrait, String articleTitle, String articleContent,
	                 List<ContentPic> imgUrls, String location, Double latitude, Double longitude, String beginTime, String endTime,
	                 RequestResultListener listener);

	void listActivitiesByMemberId(Context context, int memberId, int pageNo, int pageSize,
	                              RequestResultListener listener);

	void listMyApplyActivities(Context context, int memberId, int pageNo, int pageSize,
	                           RequestResultListener listener);

	void viewActivity(Context context, int activityId, int memberId, RequestResultListener listener);

	void deleteActivity(Context context, int memberId, int activityId, RequestResultListener listener);

	void addActivityApply(Context context, int activityId, int memberId, String nickName, String portrait,
	                      String mobilePhone, RequestResultListener listener);

	/**
	 * 清空发现通知消息
	 *
	 * @param context
	 * @param memberId
	 * @param listener
	 */
	void clearMessages(Context context, int memberId, RequestResultListener listener);

	/**
	 * 取消收藏资源文章
	 *
	 * @param context        上下文
	 * @param memberId       用户编号
	 * @param articleType    文章的实体类型
	 * @param articleId      文章编号
	 * @param listener
	 */
	void cancelCollectArticle(Context context, int memberId,
	                          short articleType, int articleId, RequestResultListener listener);

	/**
	 * @param context
	 * @param memberId
	 * @param sessionId
	 * @param sessionUID
	 * @param payAmount
	 * @param payIntegral
	 * @param remark
	 * @param listener
	 */
	void addEssayPay(Context context, int memberId, String sessionId,
	                 String sessionUID, int payAmount, int payIntegral,
	                 String remark, RequestResultListener listener);


	/**
	 * amount is a primitive int while targetId identifies the rewarded item. Both are positional
	 * ints, so keep them in this order.
	 */
	void rewardContent(Context context, int memberId, String sessionId,
	                   short rewardType, int amount, String API, String password,
	                   String smsCode, String validCode, int targetId,
	                   RequestResultListener listener);


}
