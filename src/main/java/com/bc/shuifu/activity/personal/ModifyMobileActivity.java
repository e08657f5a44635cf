/*
 * Confirms the user's password before a mobile-number change, then records the new number.
 * onCreate loads the member cached as JSON under "TAG_MEMBER" and, if one exists, shows its
 * number. Tapping tvModifyMobile opens a password popup, and its input goes to Login, which logs
 * in with the stored number and that password. A successful login starts CommitNewMobileActivity
 * with request code 100. onActivityResult then copies the returned "newTel" into the view, the
 * member and the cache.
 */
package com.bc.shuifu.activity.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.bc.shuifu.widget.popupWindow.InputPopupWindow;
import com.google.gson.Gson;

/**
 * Description：修改手机号码第一界面，输入密码验证登陆
 */

public class ModifyMobileActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvModifyMobile,tvMobile;
    private Context mContext;
    private Member member;
    private int memberId;
    private InputPopupWindow inputPopupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_mobile);
        mContext=this;

        initMember();
        // member is null only after initMember has opened login and finished, so the views are
        // skipped. A member whose id is 0 is non-null, so the screen is still built behind the
        // login screen.
        if(member==null){
            return;
        }
        initView();
    }

    /**
     * Reads the member cached as JSON under "TAG_MEMBER". If its id is 0, the login screen opens.
     * If there is no member, or parsing throws, the login screen opens and this screen also
     * finishes.
     */
    private void initMember() {
        try {
            member=new Gson().fromJson(SharedUtils.getInstance().getTagSp("TAG_MEMBER"),Member.class);
            if(member==null){
                CommonMethod.startCommonActivity(mContext,LoginActivity.class);
                finish();
            }else{
                memberId=member.getMemberId();//memberId=0时，回到登陆页面
                if(memberId==0){
                    CommonMethod.startCommonActivity(mContext,LoginActivity.class);
                }
            }
        }catch (Exception e){
            CommonMethod.startCommonActivity(mContext,LoginActivity.class);
            finish();
        }
    }

    private void initView() {
        initTopBar(getString(R.string.register_mobile),null,true,false);
        tvModifyMobile=(TextView)findViewById(R.id.tvModifyMobile);
        tvMobile=(TextView)findViewById(R.id.tvMobile);

        // An empty stored number shows the common_unset text instead of a blank.
        tvMobile.setText(StringUtil.isEmpty(member.getMobilePhone())?getString(R.string.common_unset):member.getMobilePhone());

        tvModifyMobile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvModifyMobile:
                showInputPop();
                break;
            default:
                break;
        }
    }

    private void showInputPop(){
        // Each tap builds a fresh popup, and its callback hands the typed password straight to
        // Login.
        inputPopupWindow=new InputPopupWindow(mContext, new InputPopupWindow.ClickResultListener() {
            @Override
            public void ClickResult(String password) {
                Login(password);
            }
        });

        inputPopupWindow.showAtLocation(tvMobile,Gravity.NO_GRAVITY,0,0);
    }

    private void Login(String password){
        //验证成功进入到更改手机号界面，输入新号
        dialog= BaseApplication.customDialog(mContext,getString(R.string.progress_request));
        dialog.show();
        // The account is the number already stored on member, not one typed here. Both callbacks
        // dismiss the progress dialog. Only a good state code opens the next step, with request
        // code 100 matching the check in onActivityResult; a bad one goes to
        // JsonUtil.ShowFieldMessage.
        MemberController.getInstance().login(mContext, member.getMobilePhone(), password, new RequestResultListener() {
            @Override
            public void onSuccess(String Json){
                dialog.dismiss();
                if(JsonUtil.parseStateCode(Json)){
                    Intent intent=new Intent(mContext,CommitNewMobileActivity.class);
                    startActivityForResult(intent,100);
                }else{
                    JsonUtil.ShowFieldMessage(Json);
                }
            }
            @Override
            public void onFailed() {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The reply is taken whenever it carries data, whatever resultCode is.
        if(requestCode==100&&data!=null){
            String mobile=data.getStringExtra("newTel");
            tvMobile.setText(mobile);
            member.setMobilePhone(mobile);
            // Writing the member back under "TAG_MEMBER" lets later reads of the cache, such as
            // initMember, see the new number.
            SharedUtils.getInstance().saveJsonByTag("TAG_MEMBER",new Gson().toJson(member));
        }
    }
}
