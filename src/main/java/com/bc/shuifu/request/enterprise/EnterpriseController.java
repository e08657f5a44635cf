/*
 * Builds HTTP POST requests for enterprise endpoints and for the app's need, essay, tool, activity
 * and order lists. Each method joins URLConfig.BASEADDRESS with a fixed path, fills a HashMap of
 * string form fields and hands it to OKHttpRequest with a label string and the caller's listener.
 * Two methods, addEnterpriseAuthApply and modifyLogo, send one image file through
 * OKHttpRequest.PostOneImage instead. The methods return nothing, so any result can only come back
 * through the RequestResultListener the caller supplies. The class keeps no state except the
 * lazily created shared instance from getInstance, and its methods need no particular call order.
 */
package com.bc.shuifu.request.enterprise;

import android.content.Context;

import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.StringUtil;

import java.io.File;
import java.util.HashMap;

public class EnterpriseController implements EnterpriseInterface{
    
    /**
     * Shared instance, created on the first getInstance call. Because it is public and not final,
     * other code can also read or replace it directly.
     */
    public static EnterpriseController instance = null;
    
    /**
     * The outer null test skips locking once the instance exists. The inner test, made while
     * holding the class lock, stops two threads that both saw null from each building an instance.
     */
    public static EnterpriseController getInstance()
    {
        if (instance == null)
        {
            synchronized (EnterpriseController.class)
            {
                if (instance == null)
                {
                    instance = new EnterpriseController();
                }
            }
        }
        return instance;
    }
    
    /**
     * 发短信获取验证码
     * @param mobilePhone 手机号
     */
    public void sendMainPhonePwdSmsCode(final Context context, String mobilePhone, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/setMainPhonePwdSmsCode";
        HashMap<String,String> map = new HashMap<String, String>();
        // The phone number is the only field and is sent exactly as given. The voice-code method
        // below differs only in its path and label.
        map.put("mobilePhone", mobilePhone);
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_SMS", map, listener);
    }
    
    /**
     * 获取语音验证码
     * @param mobilePhone 手机号
     */
    public void sendMainPhoneVoiceCode(final Context context, String mobilePhone, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/setMainPhoneVoiceCode";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("mobilePhone", mobilePhone);
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_VOICE", map, listener);
    }
    
    /**
     * 注册企业
     * @param memberId    会员ID
     * @param companyName  公司名称
     * @param provinceId    省份ID
     * @param cityId        城市ID
     * @param districtId    区县ID
     * @param shortName    公司简称
     */
    public void register(Context context, int memberId, String companyName, int provinceId, int cityId, int districtId, String shortName, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/register";
        HashMap<String,String> map = new HashMap<String, String>();
        // Appending "" turns an int into decimal text, so a memberId of 42 is sent as "42". Every
        // numeric form field in this class is built the same way.
        map.put("memberId", memberId+ "");
        map.put("companyName", companyName);
        map.put("provinceId", provinceId+"");
        map.put("cityId", cityId+"");
        map.put("districtId", districtId +"");
        map.put("shortName", shortName);
        // Logs the complete field map through L.e before the request is handed on.
        L.e(map);
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_REGISTER", map, listener);
    }
    
    /**
     * 查看企业认证申请
     * @param enterpriseId    企业ID
     * @param authType 认证类型
     */
    public void viewEnterpriseAuthApply(Context context, int enterpriseId, int authType, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/viewEnterpriseAuthApply";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId+ "");
        map.put("authType", authType+"");
        // Uses the same "ENTERPRISE_INFO" label as getEnterpriseInfo, even though the path is
        // different.
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_INFO", map, listener);
    }

    /**
     * 添加企业认证申请
     * @param applyMemberId    申请认证的用户ID
     * @param enterpriseId    企业ID
     * @param file 认证图片 (以original1字段上传)
     * @param authType 认证类型
     */
    public void addEnterpriseAuthApply(Context context, int applyMemberId, int enterpriseId, File file, int authType, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/addEnterpriseAuthApply";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("applyMemberId", applyMemberId+ "");
        map.put("enterpriseId", enterpriseId+"");
        map.put("authType", authType +"");
        // The file goes to PostOneImage under the field name "original1", next to the three text
        // fields. Nothing here checks that the file exists or is an image.
        OKHttpRequest.PostOneImage(context, url, "ENTERPRISE_COMMIT", map, "original1", file, listener);
    }
    
    /**
     * 查看企业信息
     * @param enterpriseId    企业ID
     * @param memberId  系统登录用户ID
     */
    public void getEnterpriseInfo(Context context, int enterpriseId, int memberId, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/getEnterpriseInfo";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId+ "");
        map.put("memberId", memberId+"");
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_INFO", map, listener);
    }
    
    /**
     * 修改企业地址
     * @param enterpriseId    企业ID
     * @param provinceId    省份ID
     * @param cityId        城市ID
     * @param districtId    区县ID
     */
    public void modifyLocation(Context context, int enterpriseId, int provinceId, int cityId, int districtId, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/modifyLocation";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId+ "");
        map.put("provinceId", provinceId+"");
        map.put("cityId", cityId+ "");
        map.put("districtId", districtId+ "");
        // All four ids are required ints, so a location change always sends the full province,
        // city and district triple.
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_LOCATION", map, listener);
    }
    
    /**
     * 修改企业简称
     * @param enterpriseId    企业ID
     * @param shortName    企业简称
     */
    public void modifyShortName(Context context, int enterpriseId, String shortName, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/modifyShortName";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId+ "");
        // Concatenating a String with "" leaves a real name unchanged, but a null shortName
        // becomes the four-letter text "null". The same rule applies to idNumber and introduce
        // below.
        map.put("shortName", shortName+"");
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_NAME", map, listener);
    }
    
    /**
     * 修改企业标志
     * @param enterpriseId    企业ID
     * @param file    logo图片 (以logoPic字段上传)
     */
    public void modifyLogo(Context context, int enterpriseId, File file, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/modifyLogo";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId+ "");
        // The logo is sent under the field name "logoPic", and enterpriseId is the only text
        // field.
        OKHttpRequest.PostOneImage(context, url, "ENTERPRISE_LOGO", map, "logoPic", file, listener);
    }
    
    /**
     * 修改法人身份证号码
     * @param enterpriseId    企业ID
     * @param idNumber    法人身份证号码
     */
    public void modifyIdNumber(Context context, int enterpriseId, String idNumber, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/modifyIdNumber";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId+ "");
        map.put("idNumber", idNumber+"");
        // The id number is sent as plain form text with no format check on this side.
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_ID", map, listener);
    }
    
    /**
     * 修改企业介绍
     * @param enterpriseId    企业ID
     * @param introduce    企业介绍
     */
    public void modifyIntroduce(Context context, int enterpriseId, String introduce, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/modifyIntroduce";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId+ "");
        map.put("introduce", introduce+"");
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_INTRODUCE", map, listener);
    }
    
    /**
     * 企业搜索
     * @param searchKey    搜索关键字
     * @param provinceId    省份
     * @param cityId        城市
     * @param districtId    区
     * @param pageNo        第几页
     * @param pageSize        每页显示数目
     * @param memberId        用户ID
     */
    public void searchEnterprises(Context context, String searchKey, Integer provinceId, Integer cityId, Integer districtId, Integer pageNo,
        Integer pageSize, int memberId, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/searchEnterprises";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("memberId", memberId +"");
        // The filters are optional. searchKey is sent only when StringUtil.isEmpty reports it
        // non-empty, and each region id only when it is non-null. A search with no filters
        // therefore sends just memberId, pageNo and pageSize.
        if(!StringUtil.isEmpty(searchKey)) map.put("searchKey", searchKey);
        if(provinceId != null) map.put("provinceId", provinceId+ "");
        if(cityId != null) map.put("cityId", cityId+"");
        if(districtId != null) map.put("districtId", districtId+"");
        // Paging is always sent, even though both values are Integer objects. A null pageNo
        // becomes the text "null", not a missing field.
        map.put("pageNo", pageNo+ "");
        map.put("pageSize", pageSize+"");
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_SEARCH", map, listener);
    }
    
    /**
     * 关注企业
     * @param enterpriseId    企业ID
     * @param memberId        用户ID
     */
    public void followEnterprise(Context context, int enterpriseId, int memberId, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/followEnterprise";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId +"");
        map.put("memberId", memberId+"");
        // Follow and unfollow take the same two fields and differ only in path and label.
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_FOLLOW", map, listener);
    }
    
    /**
     * 关注企业列表
     * @param memberId        用户ID
     * @param pageNo        第几页
     * @param pageSize        每页显示多少条
     */
    public void listFollowedEnterprise(Context context, int memberId, Integer pageNo, Integer pageSize, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/listFollowedEnterprise";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("memberId", memberId +"");
        // A null pageNo or pageSize here is sent as the text "null".
        map.put("pageNo", pageNo+"");
        map.put("pageSize", pageSize+"");
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_FIRM_LIST", map, listener);
    }
    
    
    /**
     * 取消关注企业
     * @param enterpriseId   企业ID
     * @param memberId   用户ID
     */
    public void removeFollowEnterprise(Context context, int enterpriseId, int memberId, final RequestResultListener listener) {
        String url = URLConfig.BASEADDRESS + "/enterprise/removeFollowEnterprise";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId+ "");
        map.put("memberId", memberId+"");
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_NOT_FOLLOW", map, listener);
    }

    
    /**
     * 指定企业会员列表
     * @param enterpriseId
     * @param pageNo
     * @param pageSize
     */
    public void listMembersOfEnterprise(Context context, int enterpriseId, Integer pageNo, Integer pageSize, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/enterprise/listMembersOfEnterprise";
        HashMap<String,String> map = new HashMap<String, String>();
        // The enterprise is picked by enterpriseId, not by the viewing member, and paging works as
        // in the other list calls.
        map.put("enterpriseId", enterpriseId+ "");
        map.put("pageNo", pageNo+"");
        map.put("pageSize", pageSize+"");
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_FIRM_CONTACT_LIST", map, listener);
    }
    
    
    /**
     * 企业发布的推送列表
     * @param enterpriseId
     * @param pageNo
     * @param pageSize
     */
    public void listPushArticles(Context context, int enterpriseId, short state, String keywords, int pageNo, int pageSize, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/pushArticle/listPushArticles";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId+ "");
        // The short state is sent as decimal text, so a state of 1 becomes "1".
        map.put("state", state+"");
        // Unlike the list methods further down, keywords is left out entirely when empty instead
        // of being sent as "" or "null".
        if(!StringUtil.isEmpty(keywords)) map.put("keywords", keywords);
        map.put("pageNo", pageNo+"");
        map.put("pageSize", pageSize+"");
        // Calls the RequestPost overload that takes no label string, unlike every other request in
        // this class.
        OKHttpRequest.RequestPost(context, url, map, listener);
    }
    
    /**
     * 查看推送文章
     * @param articleId
     * @param memberId
     */
    public void viewPushArticle(Context context, int articleId , int memberId, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/pushArticle/viewPushArticle";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("articleId", articleId+ "");
        map.put("memberId", memberId+"");
        // Sends memberId with the article id, so the request identifies both the article and the
        // member viewing it.
        OKHttpRequest.RequestPost(context, url, "PUSH_ARTICLE_VIEW", map, listener);
    }
    
    
    
    /**
     * 企业产品列表
     * @param enterpriseId
     * @param pageNo
     * @param pageSize
     */
    public void listProductsOfEnterprise(Context context, int enterpriseId, int pageNo, int pageSize, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/product/listProductsOfEnterprise";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("enterpriseId", enterpriseId+ "");
        map.put("pageNo", pageNo+"");
        map.put("pageSize", pageSize+"");
        // pageNo and pageSize are primitive ints here, so they can never be null and are always
        // sent as numbers.
        OKHttpRequest.RequestPost(context, url, "PRODUCT_LIST", map, listener);
    }
    
    
    /**
     * 企业产品详情
     * @param productId
     */
    public void viewProduct(Context context, int productId, int memberId, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/product/viewProudct";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("productId", productId+ "");
        map.put("memberId", memberId+"");
        // Uses the path exactly as written, so the product id and member id reach that route under
        // these two field names.
        OKHttpRequest.RequestPost(context, url, "PRODUCT_CONTENT", map, listener);
    }

    /**
     * 好友列表
     */
    public void listEnterpriseFriendsForApp(Context context, int  memberId, Integer pageNo, Integer pageSize, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/enterprise/listEnterpriseFriendsForApp";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("memberId", memberId+ "");
        map.put("pageNo", pageNo+"");
        map.put("pageSize", pageSize+"");
        // Lists by member, not by enterprise, with the usual paging fields.
        OKHttpRequest.RequestPost(context, url, "ENTERPRISE_FRIENDS_LIST", map, listener);
    }

    /**
     * 审核文章
     *
     */
    public void checkPushArticle(Context context, int articleId, int memberId, String nickName, short memberType,
                                                    short state, String remark, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/pushArticle/checkPushArticle";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("articleId", articleId+ "");
        map.put("memberId", memberId+"");
        // nickName and remark are always sent. A null value for either becomes the text "null".
        map.put("nickName", nickName + "");
        map.put("memberType", memberType+"");
        // memberType and state are shorts sent as decimal text, for example a state of 2 becomes
        // "2".
        map.put("state", state+"");
        map.put("remark", remark+ "");
        OKHttpRequest.RequestPost(context, url, "EXAMINE_ARTICLE", map, listener);
    }


    /**
     * 需求列表
     *
     */
    public void listNeeds(Context context, String  keywords, int orderBy, Integer pageNo, Integer pageSize, RequestResultListener listener){
        // Not declared in EnterpriseInterface, so it can only be reached through the concrete
        // class, as can the five methods after it. keywords is always sent: a null value becomes
        // "null" and an empty one becomes "".
        String url = URLConfig.BASEADDRESS + "/need/listAllNeeds";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("keywords", keywords+ "");
        map.put("orderBy", orderBy+"");
        map.put("pageNo", pageNo+"");
        map.put("pageSize", pageSize+"");
        OKHttpRequest.RequestPost(context, url, "NEED_LIST", map, listener);
    }


    /**
     * 精彩列表
     * @param keywords
     * @param orderBy
     * @param pageNo
     * @param pageSize
     * @param listener
     */
    public void listEssay(Context context, String  keywords, int orderBy,  Integer pageNo, Integer pageSize, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/essay/listAllEssays";
        HashMap<String,String> map = new HashMap<String, String>();
        // Same fields and null handling as listNeeds, but against the essay path and its own
        // label.
        map.put("keywords", keywords+ "");
        map.put("orderBy", orderBy+"");
        map.put("pageNo", pageNo+"");
        map.put("pageSize", pageSize+"");
        OKHttpRequest.RequestPost(context, url, "ESSAY_LIST", map, listener);
    }


    /**
     * 工具列表
     * @param keywords
     * @param orderBy
     * @param em
     * @param pageNo
     * @param pageSize
     * @param listener
     */
    public void listUtills(Context context, String  keywords, int orderBy, short em, Integer pageNo, Integer pageSize, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/tool/listAllTools";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("keywords", keywords+ "");
        map.put("orderBy", orderBy+"");
        // The extra em short is sent as decimal text alongside the fields that listNeeds also
        // uses.
        map.put("em", em+"");
        map.put("pageNo", pageNo+"");
        map.put("pageSize", pageSize+"");
        OKHttpRequest.RequestPost(context, url, "UTILS_LIST", map, listener);
    }

    /**
     * 活动列表
     * @param keywords
     * @param pageNo
     * @param pageSize
     * @param orderBy
     * @param listener
     */
    public void listActives(Context context, String  keywords, Integer pageNo, Integer pageSize, Integer orderBy, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/activity/listAllActivities";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("keywords", keywords + "");
        map.put("pageNo", pageNo +"");
        map.put("pageSize", pageSize+"");
        // orderBy is an Integer here, not an int as in the other list methods, so a null value is
        // sent as the text "null".
        map.put("orderBy", orderBy+"");
        OKHttpRequest.RequestPost(context, url, "ACTIVE_LIST", map, listener);
    }


    /**
     * 添加订单
     * @param memberId
     * @param memberName
     * @param totalPrice
     * @param waterNum
     * @param listener
     */
    public void addMemberOrder(Context context, String  memberId, String memberName, String totalPrice, String waterNum, RequestResultListener listener){
        String url = URLConfig.BASEADDRESS + "/memberOrder/addMemberOrder";
        HashMap<String,String> map = new HashMap<String, String>();
        // Every parameter is already a String, so appending "" only changes a null into the text
        // "null". Amounts such as totalPrice reach the server exactly as the caller formatted
        // them.
        map.put("memberId", memberId+ "");
        map.put("memberName", memberName+"");
        map.put("totalPrice", totalPrice+"");
        map.put("waterNum", waterNum+"");
        OKHttpRequest.RequestPost(context, url, "ADD_ORDER", map, listener);
    }

    /**
     * 获取订单号
     * @param orderId
     * @param payMode
     * @param listener
     */
    public void getOutTradeNo(Context context, String  orderId, String payMode, RequestResultListener listener){
        // Despite the method name, the request goes to the toPay path with only orderId and
        // payMode. Whatever number the server returns can only reach the caller through the
        // listener.
        String url = URLConfig.BASEADDRESS + "/memberOrder/toPay";
        HashMap<String,String> map = new HashMap<String, String>();
        map.put("orderId", orderId+ "");
        map.put("payMode", payMode+"");
        OKHttpRequest.RequestPost(context, url, "GET_TRANO", map, listener);
    }



}
