/*
 * Declares the enterprise request operations that EnterpriseController implements. Each takes an
 * Android Context, the request's values and a RequestResultListener, and returns nothing, so
 * results can come back only through the listener. The need, essay, tool, activity and order calls
 * in the controller are not part of this contract.
 */
package com.bc.shuifu.request.enterprise;

import android.content.Context;

import com.bc.shuifu.request.RequestResultListener;

import java.io.File;

/**
 * Code that holds this type instead of EnterpriseController can reach only the enterprise,
 * push-article, product and friend calls declared here.
 */
public interface EnterpriseInterface {

    public void sendMainPhonePwdSmsCode(final Context context, String mobilePhone, final RequestResultListener listener);

    public void sendMainPhoneVoiceCode(final Context context, String mobilePhone, final RequestResultListener listener);

    public void register(Context context, int memberId, String companyName, int provinceId, int cityId, int districtId, String shortName, final RequestResultListener listener);

    public void viewEnterpriseAuthApply(Context context, int enterpriseId, int authType, final RequestResultListener listener);

    /**
     * The image File is passed in directly next to the ids. An implementation decides how the file
     * is uploaded.
     */
    public void addEnterpriseAuthApply(Context context, int applyMemberId, int enterpriseId, File file, int authType, final RequestResultListener listener);

    public void getEnterpriseInfo(Context context, int enterpriseId, int memberId, final RequestResultListener listener);

    public void modifyLocation(Context context, int enterpriseId, int provinceId, int cityId, int districtId, final RequestResultListener listener);

    public void modifyShortName(Context context, int enterpriseId, String shortName, final RequestResultListener listener);

    public void modifyLogo(Context context, int enterpriseId, File file, final RequestResultListener listener);

    public void modifyIdNumber(Context context, int enterpriseId, String idNumber, final RequestResultListener listener);

    public void modifyIntroduce(Context context, int enterpriseId, String introduce, final RequestResultListener listener);

    /**
     * The region filters and paging are Integer objects, so callers may pass null for them, while
     * memberId is a primitive and always present.
     */
    public void searchEnterprises(Context context, String searchKey, Integer provinceId, Integer cityId, Integer districtId, Integer pageNo,
                                  Integer pageSize, int memberId, final RequestResultListener listener);

    public void followEnterprise(Context context, int enterpriseId, int memberId, final RequestResultListener listener);

    public void listFollowedEnterprise(Context context, int memberId, Integer pageNo, Integer pageSize, final RequestResultListener listener);

    public void removeFollowEnterprise(Context context, int enterpriseId, int memberId, final RequestResultListener listener);

    public void listMembersOfEnterprise(Context context, int enterpriseId, Integer pageNo, Integer pageSize, RequestResultListener listener);

    /**
     * Here state is a short and paging uses primitive ints, unlike the Integer paging of the
     * member and follow lists.
     */
    public void listPushArticles(Context context, int enterpriseId, short state, String keywords, int pageNo, int pageSize, RequestResultListener listener);

    public void viewPushArticle(Context context, int articleId, int memberId, RequestResultListener listener);

    public void listProductsOfEnterprise(Context context, int enterpriseId, int pageNo, int pageSize, RequestResultListener listener);

    public void viewProduct(Context context, int productId, int memberId, RequestResultListener listener);

    public void listEnterpriseFriendsForApp(Context context, int memberId, Integer pageNo, Integer pageSize, RequestResultListener listener);

    /**
     * memberType and state are shorts. nickName and remark are free text supplied by the reviewing
     * member.
     */
    public void checkPushArticle(Context context, int articleId, int memberId, String nickName, short memberType, short state, String remark, RequestResultListener listener);


}
