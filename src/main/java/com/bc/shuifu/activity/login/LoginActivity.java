/*
 * Signs users in either with a mobile number and password, which after field checks are passed to
 * CommonLoginAction, or through QQ, Wechat or SinaWeibo. For a third-party sign-in, LoginAction
 * authorises the chosen platform and returns a Platform. thirdLogin then maps it to a register
 * mode, reads the id, name and icon, and asks MemberController to log in with that id. A success
 * reply saves the member; any other reply sends the user to BindingThirdMobileActivity to link a
 * phone number. Each step replaces the progress dialog field inherited from BaseActivity, and that
 * step's callback or onResume closes it.
 */
package com.bc.shuifu.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Enterprise;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.third.login.LoginAction;
import com.bc.shuifu.third.login.OnLoginListener;
import com.bc.shuifu.utils.ActivityStack;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.L;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.sortListView.ClearEditText;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private Context mContext;
    private TextView tvForgetPwd;
    private TextView tvRegister;
    private TextView tvLogin;
    private ClearEditText etPassWord;
    private ClearEditText etMobile;
    private ImageView ivPortrait;
    private LinearLayout llRegister;
    /**
     * Third-party profile data captured in thirdLogin and passed to BindingThirdMobileActivity
     * when the account is not yet linked.
     */
    private String userId;
    private String userName;
    private String userIcon;
    /**
     * Server code for the login platform: 2 for QQ, 3 for Wechat, 4 for SinaWeibo. For any other
     * platform name it keeps its previous value, which is 0 at first.
     */
    private int registerMode;
    private ImageView ivWeibo;
    private ImageView ivWechat;
    private ImageView ivQQ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mContext = this;
        ActivityStack.getInstance().addActivity(this);
        // ShareSDK is initialised here, before any third-party button can be tapped.
        ShareSDK.initSDK(this);
        initView();
    }

    private void initView() {

        ivWeibo = (ImageView) findViewById(R.id.ivWeibo);
        ivWechat = (ImageView) findViewById(R.id.ivWechat);
        ivQQ = (ImageView) findViewById(R.id.ivQQ);
        ivPortrait = (ImageView) findViewById(R.id.ivPortrait);
        tvForgetPwd = (TextView) findViewById(R.id.tvForgetPwd);
        tvRegister = (TextView) findViewById(R.id.tvRegister);
        tvLogin = (TextView) findViewById(R.id.tvLogin);
        etPassWord = (ClearEditText) findViewById(R.id.etPassWord);
        etMobile = (ClearEditText) findViewById(R.id.etMobile);
        llRegister = (LinearLayout) findViewById(R.id.llRegister);

        tvRegister.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        ivQQ.setOnClickListener(this);
        ivWechat.setOnClickListener(this);
        ivWeibo.setOnClickListener(this);
        llRegister.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLogin:
                // Any exception from validation or login is logged through L.e instead of escaping
                // the click handler.
                try {
                    checkLoginState();
                } catch (Exception e) {
                    L.e(e);
                }
                break;
            case R.id.llRegister:
                // Tapping the llRegister area calls the inherited hideInput.
                hideInput();
                break;
            case R.id.tvRegister:
                CommonMethod.startCommonActivity(mContext, RegisterManagerActivity.class);
                break;
            case R.id.tvForgetPwd:
                CommonMethod.startCommonActivity(mContext, ForgetPwdActivity.class);
                break;

            case R.id.ivQQ:
                // These platform names are the ones thirdLogin later matches to register modes.
                startThirdLogin("QQ");
                break;
            case R.id.ivWechat:
                startThirdLogin("Wechat");
                break;
            case R.id.ivWeibo:
                startThirdLogin("SinaWeibo");
                break;
        }
    }


    private void startThirdLogin(String platformName) {
        // The dialog stays open while authorisation runs; the listener or onResume closes it when
        // the user comes back from the platform's screen.
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_auth));
        dialog.show();
        LoginAction action  = new LoginAction();
        action.setPlatform(platformName);
        action.setOnLoginListener(new OnLoginListener() {
            @Override
            public void onLogin(Platform platform) {
                dialog.dismiss();
                // A null platform means authorisation gave no account, so a third-party failure is
                // shown.
                if (platform == null) {
                    BaseApplication.showPormpt(getString(R.string.toast_third_fail));
                } else {
                    thirdLogin(platform);
                }
            }
        });
        action.login(mContext);
    }


    /**
     * 页面跳转回来的时候调用
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Closes whichever dialog is current when the screen returns to the foreground, such as
        // the authorisation dialog still open after the user comes back from another app.
        dialog.dismiss();
    }


    /**
     * 授权成功后进行第三方登录
     */
    private void thirdLogin(Platform platform) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_login));
        dialog.show();
        try {
            if (platform.getName().equals("QQ")) {
                registerMode = 2;
            } else if (platform.getName().equals("Wechat")) {
                registerMode = 3;
            } else if (platform.getName().equals("SinaWeibo")) {
                registerMode = 4;
            }
            // The platform's stored database supplies the id used as the login key, plus the name
            // and icon passed on for linking.
            userId = platform.getDb().getUserId();
            userIcon = platform.getDb().getUserIcon();
            userName = platform.getDb().getUserName();
            MemberController.getInstance().loginByThird(mContext, registerMode, userId, new RequestResultListener() {
                @Override
                public void onSuccess(String Json) {
                    dialog.dismiss();
                    // A success state means the third-party id is already linked, so the parsed
                    // member is saved through CommonLoginAction. Any other state is treated as an
                    // unlinked account and opens the binding screen with the mode and profile
                    // data.
                    if (JsonUtil.parseStateCode(Json)) {
                        BaseApplication.showPormpt(getString(R.string.toast_login_success));
                        Member member = JsonUtil.parseDataObject(Json, Member.class);
                        CommonLoginAction.getInstance().saveLoginState(mContext,member);
                    } else {
                        Intent intent = new Intent(mContext,BindingThirdMobileActivity.class);
                        intent.putExtra("registerMode",registerMode);
                        intent.putExtra("userId",userId);
                        intent.putExtra("userName",userName);
                        intent.putExtra("userIcon",userIcon);
                        startActivity(intent);
                    }
                }

                @Override
                public void onFailed() {
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
            // Any exception while reading the platform data or starting the request is reported as
            // a third-party failure.
            BaseApplication.showPormpt(getString(R.string.toast_third_fail));
        }
    }

    /**
     * Downloads the third-party avatar on a background thread, because network IO is not allowed
     * on the main thread, and writes it to thirdIcon.png under BaseApplication.SD_SAVEDIR.
     */
    private void loadIcon() {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_login));
        dialog.show();
        new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // 加载头像，并缓存
                        URL picUrl = new URL(userIcon);
                        Bitmap userIcon = BitmapFactory.decodeStream(picUrl.openStream());
                        FileOutputStream b = null;
                        try {
                            b = new FileOutputStream(BaseApplication.SD_SAVEDIR + "/thirdIcon.png");
                            userIcon.compress(Bitmap.CompressFormat.JPEG, 100, b);// 把数据写入文件
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            // The finally block always flushes and closes the stream; IO errors
                            // while closing are only printed.
                            try {
                                b.flush();
                                b.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            File icon = new File(BaseApplication.SD_SAVEDIR + "/thirdIcon.png");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        ).

                start();

    }

    /**
     * Sends the same third-party login request as thirdLogin, but for an id and mode given by the
     * caller. On success it also parses the same response data as an Enterprise and stores it as
     * JSON under TAG_ENTERPRISE_ACCOUNT. On failure it shows the server's message instead of
     * opening the binding screen.
     */
    private void getMemberInfo(String userId,int registerMode) {
        dialog = BaseApplication.customDialog(mContext, getString(R.string.progress_login));
        dialog.show();
        MemberController.getInstance().loginByThird(mContext, registerMode, userId, new RequestResultListener() {
            @Override
            public void onSuccess(String Json) {
                dialog.dismiss();
                if (JsonUtil.parseStateCode(Json)) {
                    BaseApplication.showPormpt(getString(R.string.toast_login_success));
                    Member member = JsonUtil.parseDataObject(Json, Member.class);
                    CommonLoginAction.getInstance().saveLoginState(mContext,member);
                    Enterprise enterprise = JsonUtil.parseDataObject(Json, Enterprise.class);
                    SharedUtils.getInstance().saveJsonByTag("TAG_ENTERPRISE_ACCOUNT", new Gson().toJson(enterprise));
                } else {
                    JsonUtil.ShowFieldMessage(Json);
                }
            }

            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    /**
     * Checks in order: empty mobile, empty password, then mobile format, showing only the first
     * failing prompt; only when all three pass does it log in.
     */
    private void checkLoginState() {
        if (StringUtil.isEmpty(StringUtil.getTextViewString(etMobile))) {
            BaseApplication.showPormpt(getString(R.string.toast_mobile));
        } else if (StringUtil.isEmpty(StringUtil.getTextViewString(etPassWord))) {
            BaseApplication.showPormpt(getString(R.string.toast_pwd));
        } else if (!StringUtil.isMobile(StringUtil.getTextViewString(etMobile))){
            BaseApplication.showPormpt(getString(R.string.toast_correct_mobile));
        }else {
           Login();
        }
    }

    /**
     * Password login is left to CommonLoginAction, which receives the raw text of both fields.
     */
    private void Login() {
        String mobile = StringUtil.getTextViewString(etMobile);
        String passWord = StringUtil.getTextViewString(etPassWord);
        CommonLoginAction.getInstance().Login(mContext,mobile,passWord);
    }
}
