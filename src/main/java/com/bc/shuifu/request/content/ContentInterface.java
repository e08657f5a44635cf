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
	                              int pageNo, int pageSize, RequestResultListener listener);

	// 点赞
	void diggContent(Context context, int memberId, String sessionId,
	                 short type, int contentId, Integer userId, String remark,
	                 RequestResultListener listener);


	// 取消点赞
	void cancelDigg(Context context, int contentId, short type, int diggerId,
	                RequestResultListener listener);

	/**
	 * This takes pageNo but no pageSize, unlike the other list methods.
	 */
	void listMyContents(Context context, int memberId, int status, int pageNo,
	                    RequestResultListener listener);


	// 发布
	void addContent(Context context, int memberId, String title,
	                String description, String picture, int categoryId,
	                List<ContentPic> pictures, Short type, Integer enrollCount,
	                String address, String cityCode, String phone, Double longitude,
	                Double latitude, short dataFrom, String url,
	                RequestResultListener listener);

	void listEssaysByMemberId(Context context, int memberId, int pageNo,
	                          int pageSize, RequestResultListener listener);

	/**
	 * payAmount and payIntegral are Strings here, but ints in addEssayPay. Convert them when
	 * moving a value between the two calls.
	 */
	void addEssay(Context context, int memberId, String session,
	              String sessionUID, String payAmount, String payIntegral,
	              int essayCategoryId, List<ContentPic> voicePics,
	              RequestResultListener listener);

	void listFaxianMessages(Context context, int memberId, int pageNo, int pageSize, RequestResultListener listener);

	void listAds(Context context, int memberId, RequestResultListener listener);

	/**
	 * The target id comes before memberId. viewNeed and viewTool put memberId first, so check the
	 * order for each call.
	 */
	void viewContent(Context context, int contentId, int memberId,
	                 RequestResultListener listener);

	void addComment(Context context, int memberId, String replayContent,
	                String sessionId, short sourceTag, int sourceId,
	                short sourceType, String remark, int replayType,
	                Integer destReplayId, Integer destMemberId, String destNickName,
	                RequestResultListener listener);


	void viewEssay(Context context, int essayId, int memberId, RequestResultListener listener);

	void deleteComment(Context context, int replayId, int memberId, RequestResultListener listener);


	/**
	 * Both locFile and onlineFile are accepted. merchantId is a primitive int, so it cannot be
	 * left null the way longitude and latitude can.
	 */
	void collectContent(Context context, int contentId, String sourceContent,
	                    short sourceTag, Integer categoryId, short contentType,
	                    String itemName, String type, File locFile, File onlineFile,
	                    String cityCode, String cityName, String address,
	                    int merchantId, String picContent, Double longitude,
	                    Double latitude, String sessionId, String sessionUID,
	                    RequestResultListener listener);


	void addNeed(Context context, int memberId, String session,
	             String sessionUID, String needPics, String needContent,
	             List<ContentPic> pictures, RequestResultListener listener);


	void addTool(Context context, int memberId, String session,
	             String sessionUID, String description, int toolCategoryId,
	             String toolName, String picture, List<ContentPic> pictures,
	             RequestResultListener listener);

	/**
	 * memberId comes first and the need id second, which is the reverse of viewContent and
	 * viewEssay.
	 */
	void viewNeed(Context context, int memberId, int needId, RequestResultListener listener);

	void viewTool(Context context, int memberId, int toolId, RequestResultListener listener);

	void listToolsByMemberId(Context context, int memberId, int pageNo,
	                         int pageSize, RequestResultListener listener);

	void listNeedByMemberId(Context context, int memberId, int pageNo, int pageSize, RequestResultListener listener);

	/**
	 * As in deleteEssay and deleteTool, memberId comes before the item id. deleteFriendContent and
	 * deleteActivity use the reverse order.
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

	void listAllProducts(Context context, String businessType, int memberId, int pageNo, int pageSize,
	                     RequestResultListener listener);


	/**
	 * contentId comes before memberId here, unlike deleteNeed, deleteEssay and deleteTool.
	 */
	void deleteFriendContent(Context context, int contentId, int memberId,
	                         RequestResultListener listener);


	void addActivity(Context context, int memberId, String title, String activeDesc, String phone, String cityCode,
	                 List<ContentPic> pictures, String address, Double longitude, Double latitude, String startTime, String endTime,
	                 RequestResultListener listener);

	/**
	 * The third argument is activityId, not a page number, though it sits where the other list
	 * methods take pageNo.
	 */
	void listActivitiesByMemberId(Context context, int memberId, int activityId, int pageSize,
	                              RequestResultListener listener);

	/**
	 * contentId sits where other list methods take pageNo. Only pageSize keeps its usual place.
	 */
	void listMyApplyActivities(Context context, int memberId, int contentId, int pageSize,
	                           RequestResultListener listener);

	void viewActivity(Context context, int activityId, int memberId, RequestResultListener listener);

	void deleteActivity(Context context, int activityId, int memberId, RequestResultListener listener);

	void addActivityApply(Context context, int memberId, int activityId, String applyName, String applyPhone,
	                      String remark, RequestResultListener listener);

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
	 * @param sourceTag      来源表示
	 * @param diggCollectId  点赞/收藏ID
	 * @param listener
	 */
	void cancelCollectArticle(Context context, int memberId,
	                          short sourceTag, int diggCollectId, RequestResultListener listener);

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
