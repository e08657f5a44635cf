/*
 * Turns member actions (login, registration, verification codes, profile edits, privacy lists,
 * collections, file helper, device info, web login) into HTTP POSTs against URLConfig.BASEADDRESS
 * plus a fixed path. Each method takes the same path: it builds the URL and copies its arguments
 * into a new HashMap of string fields. It then passes the URL, a fixed label string, the map and
 * the caller's listener to OKHttpRequest.RequestPost, or to OKHttpRequest.PostOneImage when a File
 * goes along. No method returns a value or keeps state between calls; the only shared state is the
 * static instance. The two password calls also add a "sign" field, an upper-cased MD5 of their
 * parameters joined in a fixed order.
 */
package com.bc.shuifu.request.member;

import android.content.Context;

import com.bc.shuifu.base.URLConfig;
import com.bc.shuifu.request.OKHttpRequest;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.utils.Md5Encrypt;

import java.io.File;
import java.util.HashMap;

/**
 * 会员请求处理器
 */

public class MemberController implements MemberInterface {

    /**
     * Shared controller, created by the first getInstance call; it is public and non-final, so
     * other code can also read it directly.
     */
    public static MemberController instance = null;

    /**
     * Lazily creates the shared controller. The outer null check skips locking once it exists. The
     * second check, inside the lock on the class object, lets a thread that waited for the lock
     * skip building another instance when one was created meanwhile. The class has no instance
     * fields, so every caller gets the same stateless object.
     */
    public static MemberController getInstance() {
        if (instance == null) {
            synchronized (MemberController.class) {
                if (instance == null) {
                    instance = new MemberController();
                }
            }
        }
        return instance;
    }

    /**
     * 登录
     *
     * @param mobilePhone
     * @param password
     * @param loginListener
     */
    @Override
    public void login(Context context, String mobilePhone, String password, RequestResultListener loginListener) {
        // Phone number and password are sent as given, with no hashing and no sign field, unlike
        // resetMemberPwd and modifyMemberPwd further down.
        String requestUrl = URLConfig.BASEADDRESS + "/member/login";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("mobilePhone", mobilePhone);
        bodyParams.put("password", password);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_LOGIN", bodyParams, loginListener);
    }

    /**
     * 注册
     *
     * @param mobilePhone
     * @param password
     * @param loginListener
     */
    @Override
    public void register(Context context, String mobilePhone, String password, RequestResultListener loginListener) {
        // Carries the same two fields as login under a different path and label; this request
        // itself includes no verification code field.
        String requestUrl = URLConfig.BASEADDRESS + "/member/register";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("mobilePhone", mobilePhone);
        bodyParams.put("password", password);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_REGISTER", bodyParams, loginListener);
    }

    /**
     * Asks for a registration code by SMS to mobilePhone; the voice variant below differs only in
     * path and label, and both send the phone number as their only field.
     */
    @Override
    public void sendRegisterSmsCode(Context context, String mobilePhone, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/sendRegisterSmsCode";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("mobilePhone", mobilePhone);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_REGISTER_SMS", bodyParams, listener);
    }

    @Override
    public void sendRegisterVoiceCode(Context context, String mobilePhone, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/sendRegisterVoiceCode";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("mobilePhone", mobilePhone);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_REGISTER_VOICE", bodyParams, listener);
    }

    /**
     * The password-reset code requests mirror the registration pair, with only the path and label
     * changed and the phone number as the single field.
     */
    @Override
    public void sendResetPwdSmsCode(Context context, String mobilePhone, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/sendResetPwdSmsCode";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("mobilePhone", mobilePhone);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_RESET_SMS", bodyParams, listener);
    }

    @Override
    public void sendResetPwdVoiceCode(Context context, String mobilePhone, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/sendResetPwdVoiceCode";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("mobilePhone", mobilePhone);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_RESET_VOICE", bodyParams, listener);
    }

    /**
     * The modify-mobile code requests also carry memberId, turned into decimal text by
     * concatenation with "", so member 42 is sent as "42" next to the new number.
     */
    @Override
    public void sendModifyMobileSmsCode(Context context, int memberId, String mobilePhone, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/sendModifyMobileSmsCode";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("mobilePhone", mobilePhone);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_MODIFY_SMS", bodyParams, listener);
    }

    @Override
    public void sendModifyMobileVoiceCode(Context context, int memberId, String mobilePhone, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/sendModifyMobileVoiceCode";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("mobilePhone", mobilePhone);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_MODIFY_VOICE", bodyParams, listener);
    }

    /**
     * 重置会员密码
     *
     * @param context
     * @param mobilePhone
     * @param newPassword
     * @param listener
     */
    @Override
    public void resetMemberPwd(Context context, String mobilePhone, String newPassword, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/resetMemberPwd";
        // Builds the sign input by joining each key name and its value with no separators, in a
        // fixed order, then appending the partner literal. For phone "138" and password "x" the
        // input is "mobilePhone138newPasswordxpartnerYOUR_PARTNER_ID". Reordering, renaming or
        // adding any piece changes the digest, and a null value enters it as the text "null".
        String sign = "mobilePhone" + mobilePhone+ "newPassword" + newPassword + "partnerYOUR_PARTNER_ID";
        // The result of Md5Encrypt.stringMD5 is upper-cased before it is sent, so any letters in
        // the digest go out as capitals; the phone and new password are still sent in their own
        // fields next to the sign.
        sign = Md5Encrypt.stringMD5(sign).toUpperCase();
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("mobilePhone", mobilePhone);
        bodyParams.put("newPassword", newPassword);
        bodyParams.put("sign", sign);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_RESET_PWD", bodyParams, listener);
    }

    /**
     * 第三方登录
     *
     * @param registerMode
     * @param thirdId
     * @param listener
     */
    @Override
    public void loginByThird(Context context, int registerMode, String thirdId, RequestResultListener listener) {
        // registerMode is an int sent as decimal text, and what each mode value means is not
        // decided here. For example, registerMode 2 and thirdId "abc" produce the fields
        // registerMode="2" and thirdId="abc".
        String requestUrl = URLConfig.BASEADDRESS + "/member/loginByThird";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("registerMode", "" + registerMode);
        bodyParams.put("thirdId", thirdId);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_THIRD_LOGIN", bodyParams, listener);
    }

    /**
     * 获取会员简要信息
     *
     * @param memberId
     * @param listener
     */
    @Override
    public void getMemberSimpleInfo(Context context, int memberId, RequestResultListener listener) {
        // Fetches one member's short profile; memberId as decimal text is the only field.
        String requestUrl = URLConfig.BASEADDRESS + "/member/getMemberSimpleInfo";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_OWN_INFO", bodyParams, listener);
    }

    /**
     * 获取地区数据
     *
     * @param listener
     */
    @Override
    public void listLocationForTree(Context context, final RequestResultListener listener) {
        // lastModified is always "0", so this request never carries a timestamp taken from an
        // earlier response.
        String httpInfo = URLConfig.BASEADDRESS + "/location/listLocationForTree";
        HashMap<String, String> params = new HashMap<>();
        params.put("lastModified", "0");
        OKHttpRequest.RequestPost(context, httpInfo, "LOCATION_INFO", params, listener);
    }

    /**
     * 修改个人简介
     *
     * @param memberId
     * @param introduce
     * @param listener
     */
    @Override
    public void modifyIntroduce(Context context, int memberId, String introduce, RequestResultListener listener) {
        // Like the other single-value profile edits below, it pairs memberId with one value. The
        // value is put into the map as given, so a null String becomes a null map entry rather
        // than the text "null".
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyIntroduce";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("introduce", introduce);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_INTRODUCE", bodyParams, listener);
    }

    /**
     * 修改个人昵称
     *
     * @param memberId
     * @param nickName
     * @param listener
     */
    @Override
    public void modifyNickname(Context context, int memberId, String nickName, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyNickname";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("nickName", nickName);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_NICKNAME", bodyParams, listener);
    }

    /**
     * 修改个人会员电话
     *
     * @param memberId
     * @param mobilePhone
     * @param listener
     */
    @Override
    public void modifyMobilePhone(Context context, int memberId, String mobilePhone, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyMobilePhone";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("mobilePhone", mobilePhone);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_MOBILE", bodyParams, listener);
    }

    /**
     * 修改个人会员身份证
     *
     * @param memberId
     * @param idNumber
     * @param listener
     */
    @Override
    public void modifyIdNumber(Context context, int memberId, String idNumber, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyIdNumber";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("idNumber", idNumber);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_ID", bodyParams, listener);
    }

    /**
     * 修改个人单位
     *
     * @param memberId
     * @param companyName
     * @param listener
     */
    @Override
    public void modifyCompany(Context context, int memberId, String companyName, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyCompany";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("companyName", companyName);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_COMPANY", bodyParams, listener);
    }

    /**
     * 修改个人地区
     *
     * @param memberId
     * @param provinceId
     * @param cityId
     * @param districtId
     * @param listener
     */
    @Override
    public void modifyLocation(Context context, int memberId, int provinceId, int cityId, int districtId, RequestResultListener listener) {
        // Sends all three region ids together, each as decimal text, so ids 3, 30 and 301 become
        // "3", "30" and "301". Nothing here checks that the three ids belong together, so the
        // caller must pass a matching set.
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyLocation";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("provinceId", "" + provinceId);
        bodyParams.put("cityId", "" + cityId);
        bodyParams.put("districtId", "" + districtId);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_LOCATION", bodyParams, listener);
    }

    /**
     * 修改个人需要
     *
     * @param memberId
     * @param need
     * @param listener
     */
    @Override
    public void modifyNeed(Context context, int memberId, String need, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyNeed";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("need", need);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_COMPANY", bodyParams, listener);
    }

    /**
     * 修改个人资源
     *
     * @param memberId
     * @param resource
     * @param listener
     */
    @Override
    public void modifyResource(Context context, int memberId, String resource, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyResource";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("resource", resource);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_RESOURCE", bodyParams, listener);
    }

    /**
     * 修改个人性别
     *
     * @param memberId
     * @param gender
     * @param listener
     */
    @Override
    public void modifyGender(Context context, int memberId, int gender, RequestResultListener listener) {
        // gender is an int sent as text with no range check, so any int, negative values included,
        // reaches the request unchanged.
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyGender";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("gender", "" + gender);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_GENDER", bodyParams, listener);
    }

    /**
     * 修改个人邮箱
     *
     * @param memberId
     * @param email
     * @param listener
     */
    @Override
    public void modifyEmail(Context context, int memberId, String email, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyEmail";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("email", email);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_EMAIL", bodyParams, listener);
    }

    /**
     * 修改个人头像
     *
     * @param memberId
     * @param listener
     */
    @Override
    public void modifyPortrait(Context context, int memberId, String fileName, File file, RequestResultListener listener) {
        // Uploads a new portrait through PostOneImage. memberId goes in the text fields, while
        // fileName and file are handed to the helper separately, and the helper decides how they
        // appear in the request.
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyPortrait";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        OKHttpRequest.PostOneImage(context, requestUrl, "MODIFY_PORTRAIT", bodyParams, fileName, file, listener);
    }

    /**
     * 查看个人验证申请申请
     *
     * @param memberId
     * @param authState
     * @param listener
     */
    @Override
    public void viewMemberAuthApply(Context context, int memberId, int authState, RequestResultListener listener) {
        // Both ints are sent as decimal text; unlike addMemberAuthApply below, no file goes along.
        String requestUrl = URLConfig.BASEADDRESS + "/member/viewMemberAuthApply";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("authState", "" + authState);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_AUTH_STATE", bodyParams, listener);
    }

    /**
     * 添加个人验证申请
     *
     * @param memberId
     * @param fileName
     * @param file
     * @param listener
     */
    @Override
    public void addMemberAuthApply(Context context, int memberId, String fileName, File file, int authType, String trueName, String cardNumber, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/addMemberAuthApply";
        HashMap<String, String> bodyParams = new HashMap<>();
        // Text fields are built with "" + each value, so a null trueName or cardNumber is sent as
        // the text "null" instead of being left out. authType goes as decimal text, and the image
        // travels through PostOneImage under the caller's fileName.
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("authType", "" + authType);
        bodyParams.put("trueName", "" + trueName);
        bodyParams.put("cardNumber", "" + cardNumber);
        OKHttpRequest.PostOneImage(context, requestUrl, "MODIFY_PORTRAIT", bodyParams, fileName, file, listener);
    }

    /**
     * 获取其他人的信息
     *
     * @param context
     * @param memberId
     * @param viewerId
     * @param listener
     */
    @Override
    public void getOtherMember(Context context, int memberId, Integer viewerId, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/getOtherMember";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        // The viewerId field is always present; a missing viewer is encoded as -99. viewerId null
        // gives "-99" and viewerId 15 gives "15". Unboxing happens only in the non-null branch, so
        // a null viewerId does not throw here.
        bodyParams.put("viewerId", "" + (viewerId == null ? -99 : viewerId));
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_AUTH_STATE", bodyParams, listener);
    }

    /**
     * 完善个人基本资料
     *
     * @param context
     * @param memberId
     * @param listener
     */
    @Override
    public void modifyMemberBaseInfo(Context context, int memberId, String nickName, int provinceId, int cityId, int districtId, File file, RequestResultListener listener) {
        // Completes the basic profile in one call. The nickname and the region ids travel as text
        // fields, and the file is always sent under the fixed name "portrait", whereas
        // modifyPortrait lets the caller choose the name.
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyMemberBaseInfo";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        // Because of the "" + concatenation, a null nickName is sent as the text "null" here
        // instead of a null entry.
        bodyParams.put("nickName", "" + nickName);
        bodyParams.put("provinceId", "" + provinceId);
        bodyParams.put("cityId", "" + cityId);
        bodyParams.put("districtId", "" + districtId);
        OKHttpRequest.PostOneImage(context, requestUrl, "MODIFY_PORTRAIT", bodyParams, "portrait", file, listener);
    }

    /**
     * 添加意见反馈
     *
     * @param context
     * @param feedbackerId
     * @param feebbackerName
     * @param feedbackQuestion
     * @param listener
     */
    @Override
    public void addFeedback(Context context, int feedbackerId, String feebbackerName, String feedbackQuestion, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/feedback/addFeedback";
        HashMap<String, String> bodyParams = new HashMap<>();
        // All three values pass through "" + concatenation, so feedbackerId 9 becomes "9" and a
        // null name or question becomes "null"; the map keys are sent exactly as spelled here.
        bodyParams.put("feedbackerId", "" + feedbackerId);
        bodyParams.put("feebbackerName", "" + feebbackerName);
        bodyParams.put("feedbackQuestion", "" + feedbackQuestion);
        OKHttpRequest.RequestPost(context, requestUrl, "MODIFY_ADVICE", bodyParams, listener);
    }

    /**
     * 添加和修改设备信息
     *
     * @param context
     * @param receiverId
     * @param deviceId
     * @param brand
     * @param listener
     */
    @Override
    public void setMessageDeviceInfo(Context context, int receiverId, String deviceId, Short brand, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/message/setMessageDeviceInfo";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("receiverId", "" + receiverId);
        // deviceType is fixed to "1" on every call from this method; only receiverId, deviceId and
        // the optional brand vary.
        bodyParams.put("deviceType", "1");
        bodyParams.put("deviceId", "" + deviceId);
        // brand is a boxed Short so that it can be absent. When it is null the key is left out of
        // the map entirely; a value such as 3 is sent as "3". A null deviceId, by contrast, is
        // still sent, as the text "null".
        if (brand != null) {
            bodyParams.put("brand", "" + brand);
        }
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_DEVICE_INFO", bodyParams, listener);
    }

    @Override
    public void sendMessageForChat(Context context, int receiverId, int msgType, RequestResultListener listener) {
        // Sends only receiverId and msgType, both as decimal text; no message content goes with
        // this request.
        String requestUrl = URLConfig.BASEADDRESS + "/message/sendMessageForChat";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("receiverId", "" + receiverId);
        bodyParams.put("msgType", "" + msgType);
        OKHttpRequest.RequestPost(context, requestUrl, "MEMBER_SEND_FOR_CHAT", bodyParams, listener);
    }

    /**
     * 确认扫码登录网页端
     *
     * @param context
     * @param qrcodeInfo
     * @param memberId
     * @param listener
     */
    @Override
    public void confirmLogin(Context context, String qrcodeInfo, int memberId, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/group/confirmLogin";
        HashMap<String, String> bodyParams = new HashMap<>();
        // qrcodeInfo is passed through unchanged apart from the "" + conversion, so null becomes
        // "null". It is sent with the confirming memberId, and the request posts to the /group
        // path rather than /member.
        bodyParams.put("qrcodeInfo", "" + qrcodeInfo);
        bodyParams.put("memberId", "" + memberId);
        OKHttpRequest.RequestPost(context, requestUrl, "WEB_LOGIN", bodyParams, listener);
    }

    /**
     * 修改个人密码
     *
     * @param memberId
     * @param oldPwd
     * @param newPwd
     * @param listener
     */
    @Override
    public void modifyMemberPwd(Context context, int memberId, String oldPwd, String newPwd, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyMemberPwd";
        // Same signing scheme as resetMemberPwd, but over memberId, oldPwd and newPwd in that
        // order. Member 7 with old password "a" and new password "b" hashes
        // "memberId7oldPwdanewPwdbpartnerYOUR_PARTNER_ID". A null password enters the digest as
        // "null", the same text its own field carries.
        String sign = "memberId" + memberId + "oldPwd" + oldPwd + "newPwd" + newPwd + "partnerYOUR_PARTNER_ID";
        // After upper-casing, the request carries both the three inputs and their digest, with the
        // inputs in the same text form that went into the hash.
        sign = Md5Encrypt.stringMD5(sign).toUpperCase();
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("oldPwd", "" + oldPwd);
        bodyParams.put("newPwd", "" + newPwd);
        bodyParams.put("sign", sign);
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_CHANGE_PWD", bodyParams, listener);
    }

    /**
     * 修改添加好友时，是否需要验证
     *
     * @param memberId
     * @param isFriendVerify
     * @param listener
     */
    @Override
    public void modifyIsFriendVerify(Context context, int memberId, short isFriendVerify, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyIsFriendVerify";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        // isFriendVerify is a short sent as decimal text, so 0 goes as "0" and 1 as "1"; nothing
        // here limits it to those two values.
        bodyParams.put("isFriendVerify", "" + isFriendVerify);
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_ISFRIENDVERIFY", bodyParams, listener);
    }

    /**
     * 加载已设置不让他看我的朋友列表
     *
     * @param memberId
     * @param listener
     */
    @Override
    public void listFriendsForNotLetHimSeeMe(Context context, int memberId, RequestResultListener listener) {
        // The two list loaders take only memberId, each with its own path and label; any filtering
        // by name is done by the listFriendsExcept methods below.
        String requestUrl = URLConfig.BASEADDRESS + "/member/listFriendsForNotLetHimSeeMe";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_FORBIDDEN", bodyParams, listener);
    }

    /**
     * 加载已设置不看他的朋友列表
     *
     * @param memberId
     * @param listener
     */
    @Override
    public void listFriendsForNotLookHim(Context context, int memberId, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/listFriendsForNotLookHim";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_IGNORE_NOT_lOOK", bodyParams, listener);
    }

    /**
     * 可选朋友列表，不包含已设置不让他看我的朋友
     *
     * @param memberId
     * @param searchName
     * @param listener
     */
    @Override
    public void listFriendsExceptNotLetSeeIds(Context context, int memberId, String searchName, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/listFriendsExceptNotLetSeeIds";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        // searchName is optional. A null value leaves the key out so the request carries no name
        // filter, while any other string, including an empty one, is sent as is.
        if (searchName != null) {
            bodyParams.put("searchName", searchName);
        }
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_FORBIDDEN_NOT_LET_SEE", bodyParams, listener);
    }

    /**
     * 可选朋友列表，不包含已设置不看他的朋友
     *
     * @param memberId
     * @param searchName
     * @param listener
     */
    @Override
    public void listFriendsExceptNotLookIds(Context context, int memberId, String searchName, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/listFriendsExceptNotLookIds";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        // Same optional searchName handling as listFriendsExceptNotLetSeeIds, under the not-look
        // path and label.
        if (searchName != null) {
            bodyParams.put("searchName", searchName);
        }
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_IGNORE_NOT_LOOK", bodyParams, listener);
    }

    /**
     * 取消不看他
     *
     * @param memberId
     * @param taMemberIds
     * @param listener
     */
    @Override
    public void deleteMemberNotLookHim(Context context, int memberId, String taMemberIds, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/deleteMemberNotLookHim";
        HashMap<String, String> bodyParams = new HashMap<>();
        // taMemberIds is one String that can hold several ids, and it is sent unchanged. Any
        // joining of ids is therefore done by the caller, and null is sent as "null". The batch
        // add and delete calls for both lists share this shape and differ only in path and label.
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("taMemberIds", "" + taMemberIds);
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_IGNORE_DEL", bodyParams, listener);
    }

    /**
     * 取消不让他看我
     *
     * @param memberId
     * @param taMemberIds
     * @param listener
     */
    @Override
    public void deleteMemberNotLetHimSee(Context context, int memberId, String taMemberIds, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/deleteMemberNotLetHimSee";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("taMemberIds", "" + taMemberIds);
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_FORBIDDEN_DEL", bodyParams, listener);
    }

    /**
     * 批量设置不看他
     *
     * @param memberId
     * @param taMemberIds
     * @param listener
     */
    @Override
    public void addBatchMemberNotLookHim(Context context, int memberId, String taMemberIds, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/addBatchMemberNotLookHim";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("taMemberIds", "" + taMemberIds);
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_IGNORE_ADD", bodyParams, listener);
    }

    /**
     * 批量设置不让他看我
     *
     * @param memberId
     * @param taMemberIds
     * @param listener
     */
    @Override
    public void addBatchMemberNotLetHimSee(Context context, int memberId, String taMemberIds, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/addBatchMemberNotLetHimSee";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        bodyParams.put("taMemberIds", "" + taMemberIds);
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_FORBIDDEN_ADD", bodyParams, listener);
    }

    /**
     * 设置朋友圈门槛功能
     *
     * @param memberId
     * @param minDoorsill
     * @param listener
     */
    @Override
    public void modifyMinDoorsill(Context context, int memberId, int minDoorsill, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/modifyMinDoorsill";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        // minDoorsill is an int sent as decimal text with no range check, so zero or negative
        // values go through as given.
        bodyParams.put("minDoorsill", "" + minDoorsill);
        OKHttpRequest.RequestPost(context, requestUrl, "SETTING_MINDOORSILL", bodyParams, listener);
    }

    /**
     * 获取我的收藏列表
     *
     * @param context
     * @param memberId
     * @param pageNo
     * @param pageSize
     * @param listener
     */
    @Override
    public void listMyCollects(Context context, int memberId, int pageNo, int pageSize, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/collect/listMyCollects";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        // Paging values are passed through untouched, so pageNo 1 and pageSize 20 give the fields
        // "1" and "20"; nothing here decides whether pages start at 0 or 1.
        bodyParams.put("pageNo", "" + pageNo);
        bodyParams.put("pageSize", "" + pageSize);
        OKHttpRequest.RequestPost(context, requestUrl, "COLLECTION", bodyParams, listener);
    }

    /**
     * 删除我的收藏列表
     *
     * @param context
     * @param collectIdStrs
     * @param listener
     */
    @Override
    public void deleteMyCollects(Context context, String collectIdStrs, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/collect/deleteMyCollects";
        HashMap<String, String> bodyParams = new HashMap<>();
        // Deletes by one string of collect ids with no memberId field; the caller joins the ids,
        // and a null value is sent as "null".
        bodyParams.put("collectIdStrs", "" + collectIdStrs);
        OKHttpRequest.RequestPost(context, requestUrl, "DELETE_COLLECTION", bodyParams, listener);
    }

    /**
     * 获取我的资料库列表
     *
     * @param context
     * @param memberId
     * @param listener
     */
    @Override
    public void listReceiveFiles(Context context, int memberId, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/fileHelper/listReceiveFiles";
        HashMap<String, String> bodyParams = new HashMap<>();
        // Lists files for memberId from the /fileHelper path; no paging fields are sent.
        bodyParams.put("memberId", "" + memberId);
        OKHttpRequest.RequestPost(context, requestUrl, "FILE_LIST", bodyParams, listener);
    }

    /**
     * 会员上传文件
     *
     * @param context
     * @param memberId
     * @param file
     * @param listener
     */
    @Override
    public void uploadFile(Context context, int memberId, File file, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/fileHelper/uploadFile";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("memberId", "" + memberId);
        // receiverId is set to memberId, so an upload through this method is addressed to the
        // uploader: member 12 sends memberId="12" and receiverId="12".
        bodyParams.put("receiverId", "" + memberId);
        // The file always goes under the part name "file" through PostOneImage, whatever kind of
        // file the caller passes.
        OKHttpRequest.PostOneImage(context, requestUrl, "FILE_UPLOAD", bodyParams, "file", file, listener);
    }

    @Override
    public void sendThirdSmsCode(Context context, String mobilePhone, RequestResultListener listener) {
        // Code requests for third-party binding send only the phone number, with separate paths
        // and labels for the SMS and voice variants.
        String requestUrl = URLConfig.BASEADDRESS + "/member/sendThirdSmsCode";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("mobilePhone", "" + mobilePhone);
        OKHttpRequest.RequestPost(context, requestUrl, "BINDING_THIRD_SMS", bodyParams, listener);
    }

    @Override
    public void sendThirdVoiceCode(Context context, String mobilePhone, RequestResultListener listener) {
        String requestUrl = URLConfig.BASEADDRESS + "/member/sendThirdVoiceCode";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("mobilePhone", "" + mobilePhone);
        OKHttpRequest.RequestPost(context, requestUrl, "BINDING_THIRD_VOICE", bodyParams, listener);
    }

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
    @Override
    public void registerByThird(Context context, short registerMode, String thirdId, String nickName,
                                File portrait, String mobilePhone, String password,
                                RequestResultListener listener) {
        // Third-party registration posts the account fields together with the portrait file, which
        // is sent under the fixed name "portrait" through PostOneImage.
        String requestUrl = URLConfig.BASEADDRESS + "/member/registerByThird";
        HashMap<String, String> bodyParams = new HashMap<>();
        bodyParams.put("registerMode", "" + registerMode);
        bodyParams.put("thirdId", "" + thirdId);
        // nickName is the only text field here put without "" +. A null nickname therefore stays a
        // null map entry, while a null phone, password or thirdId becomes the text "null".
        bodyParams.put("nickName", nickName);
        bodyParams.put("mobilePhone", "" + mobilePhone);
        bodyParams.put("password", "" + password);
        OKHttpRequest.PostOneImage(context, requestUrl, "MEMBER_THIRD_REGISTER", bodyParams, "portrait", portrait, listener);
    }
}
