/*
 * Settings screen that loads the member profile and the chat SDK's sound and vibration flags,
 * shows them in toggles and rows, and writes changes back. Sound and vibration toggles update the
 * chat options directly. The friend-verification toggle sends a server request and puts the toggle
 * back if the request fails. The minimum-income row opens an editor for a result; the new value is
 * shown at once, sent to the server and rolled back if the request fails. Other rows open
 * sub-screens or check for an update, and logout pauses push, clears stored preferences, ends the
 * chat session, then returns to login after finishing tracked activities.
 */
package com.bc.shuifu.activity.personal.setting;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.activity.login.RegisterAgreementActivity;
import com.bc.shuifu.activity.personal.ModifySimpleInfoActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.member.MemberController;
import com.bc.shuifu.utils.ActivityStack;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.StringUtil;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 设置
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {

    private LinearLayout llCustomAgreement, llAbout, llVoice, llIgnore, llForbidden, llBand,
            llMinWater, llChangePsd;
    private TextView tvExit, tvBand, tvRemark, tvMinWater, tvGetNewBand;
    private ToggleButton tbShake, tbProve, tbVoice;
    private EMChatOptions options;
    /**
     * Mirrors the chat option for sound alerts; it is loaded in initSp and flipped on each tbVoice
     * change, so it relies on the toggle starting in the same state.
     */
    private boolean isNotice = true;// 是否开启声音提示
    private boolean isVirbrate = true;// 是否开启震动提示
    private Member member;
    /**
     * Version name from the package manager; if the lookup throws it stays null, and
     * StringBuilder.append then writes the text null after the band label.
     */
    private String appVersion;
    /**
     * Request code that onActivityResult matches to recognise the minimum-income editor's reply.
     */
    private static final int REQUEST_WATER = 20;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // The member and the chat flags must be loaded before initView, because it uses them for
        // the toggles' starting states.
        member = getMemberObject();
        initSp();
        initView();
        PackageManager manager = this.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            appVersion = info.versionName; // 版本名
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Runs after initView and the version lookup because it writes into tvMinWater and tvBand
        // and uses appVersion.
        initData();
    }

    private void initSp() {
        // The options object is kept so the toggle handlers can write changes back to it.
        options = EMChatManager.getInstance().getChatOptions();
        isNotice = options.getNoticedBySound();
        isVirbrate = options.getNoticedByVibrate();
    }

    private void initData() {
        tvMinWater.setText(member.getMinDoorsill() + "");
        tvBand.setText(new StringBuilder(getString(R.string.setting_band)).append(appVersion));
    }

    private void initView() {
        initTopBar(getString(R.string.title_setting), null, true, false);
        tvExit = (TextView) findViewById(R.id.tvExit);
        tvExit = (TextView) findViewById(R.id.tvExit);
        llBand = (LinearLayout) findViewById(R.id.llBand);
        tvBand = (TextView) findViewById(R.id.tvBand);
        llCustomAgreement = (LinearLayout) findViewById(R.id.llCustomAgreement);
        llAbout = (LinearLayout) findViewById(R.id.llAbout);
        llVoice = (LinearLayout) findViewById(R.id.llVoice);
        tbShake = (ToggleButton) findViewById(R.id.tbShake);
        tbVoice = (ToggleButton) findViewById(R.id.tbVoice);
        llIgnore = (LinearLayout) findViewById(R.id.llIgnore);
        llForbidden = (LinearLayout) findViewById(R.id.llForbidden);
        llMinWater = (LinearLayout) findViewById(R.id.llMinWater);
        tvMinWater = (TextView) findViewById(R.id.tvMinWater);
        tbProve = (ToggleButton) findViewById(R.id.tbProve);
        llChangePsd = (LinearLayout) findViewById(R.id.llChangePsd);
        tvRemark = (TextView) findViewById(R.id.tvRemark);
        tvGetNewBand = (TextView) findViewById(R.id.tvGetNewBand);

        llChangePsd.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llCustomAgreement.setOnClickListener(this);
        llForbidden.setOnClickListener(this);
        llIgnore.setOnClickListener(this);
        llMinWater.setOnClickListener(this);

        tvExit.setOnClickListener(this);
        // Friend verification shows as on only when the member's flag equals 1. Each toggle gets
        // its state before its listener is attached, so setting the starting state does not reach
        // onCheckedChanged or send a request.
        tbProve.setChecked(member.getIsFriendVerify() == 1 ? true : false);
        tbProve.setOnCheckedChangeListener(this);
        tbVoice.setChecked(isNotice);
        tbVoice.setOnCheckedChangeListener(this);
        tbShake.setChecked(isVirbrate);
        tbShake.setOnCheckedChangeListener(this);
        llBand.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llChangePsd:
                // 修改密码
                CommonMethod.startCommonActivity(SettingActivity.this, ChangePwdActivity.class);
                break;
            case R.id.llMinWater:
                // 设置最小入账水币
                Intent water = new Intent(mContext, ModifySimpleInfoActivity.class);
                // The TAG extra tells the editor which field it edits, content pre-fills it with
                // the current value, and the editor replies with the new text under the same
                // content key.
                water.putExtra("TAG", "MODIFY_WATER");
                water.putExtra("content", StringUtil.getTextViewString(tvMinWater));
                startActivityForResult(water, REQUEST_WATER);
                break;
            case R.id.llForbidden:
                Intent forbidden = new Intent(SettingActivity.this, ForbiddenActivity.class);
                startActivity(forbidden);
                break;
            case R.id.llIgnore:
                // 免打扰设置
                CommonMethod.startCommonActivity(this, IgnoreActivity.class);
                break;
            case R.id.llAbout:
                // 关于水富
                CommonMethod.startCommonActivity(this, AboutActivity.class);
                break;
            case R.id.llCustomAgreement:
                // 用户协议
                CommonMethod.startCommonActivity(mContext, RegisterAgreementActivity.class);
                break;
            case R.id.llBand:
                // 获取新版本
                getVersion();
                break;
            case R.id.tvExit:
                // 注销
                // 注销消息推送
                MiPushClient.pausePush(mContext, null);
                BaseApplication.getSharedPreferences().edit().clear().commit(); // 清空用户数据
                EMChatManager.getInstance().logout();
                CommonMethod.startCommonActivity(mContext, LoginActivity.class);
                BaseApplication.isRestart = true;
                ActivityStack.getInstance().finishActivities();
                finish();
                break;
        }
    }

    private void getVersion() {
        // 友盟自动更新
        UmengUpdateAgent.setUpdateAutoPopup(false);// 不自动更新
        UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
            @Override
            public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                switch (updateStatus) {
                    case 0: // has update
                        UmengUpdateAgent.showUpdateDialog(SettingActivity.this, updateInfo);
                        break;
                    case 1: // has no update
                        BaseApplication.showPormpt("已经是最新版本了");
                        break;
                }
            }
        });
        UmengUpdateAgent.forceUpdate(this);// 强制更新，会强制执行onUpdateReturned方法
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tbProve:
                // 修改好友验证
                modifyIsFriendVerify(isChecked);
                break;
            case R.id.tbVoice:
                // 修改是否通知
                isNotice = !isNotice;
                options.setNoticeBySound(isNotice);
                break;
            case R.id.tbShake:
                // 修改是否震动
                isVirbrate = !isVirbrate;
                options.setNoticedByVibrate(isVirbrate);
                break;
        }
    }

    private void modifyIsFriendVerify(final boolean isChecked) {
        // The server takes 1 for on and 0 for off, passed as a short.
        short isOpen = (short) (isChecked ? 1 : 0);
        MemberController.getInstance().modifyIsFriendVerify(mContext, member.getMemberId(), isOpen,
                new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        // On a non-success state code the server's message is shown and the toggle
                        // keeps its new state; only onFailed puts the old state back.
                        if (!JsonUtil.parseStateCode(Json)) {
                            JsonUtil.ShowFieldMessage(Json);
                        }
                    }

                    @Override
                    public void onFailed() {
                        // The listener is removed while the toggle is put back, so setting the old
                        // state does not call onCheckedChanged again and send another request.
                        tbProve.setOnCheckedChangeListener(null);
                        tbProve.setChecked(!isChecked);
                        tbProve.setOnCheckedChangeListener(SettingActivity.this);
                        BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_WATER:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("content");
                    // The new value is shown right away, before the server confirms it.
                    tvMinWater.setText(content);
                    // Called before the member is updated so that modifyMinDoorsill captures the
                    // earlier threshold for rollback. For example, with old 10 and new 50, a
                    // failed request puts both the row and the member back to 10.
                    modifyMinDoorsill(content);
                    // content must be a decimal integer string; parseInt throws
                    // NumberFormatException for anything else.
                    member.setMinDoorsill(Integer.parseInt(content));
                }
                break;
        }
    }

    private void modifyMinDoorsill(String content) {
        // Read before onActivityResult overwrites the member's value, so this holds the threshold
        // from before the edit.
        final int oldMinDoorsill = member.getMinDoorsill();
        MemberController.getInstance().modifyMinDoorsill(mContext, member.getMemberId(),
                Integer.parseInt(content), new RequestResultListener() {
                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        // A non-success state code shows the failure prompt but keeps the new
                        // value locally; only onFailed restores the old one.
                        if (JsonUtil.parseStateCode(Json)) {
                            BaseApplication.showPormpt(getString(R.string.toast_modify_success));
                        } else {
                            BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
                        }
                    }

                    @Override
                    public void onFailed() {
                        dialog.dismiss();
                        tvMinWater.setText(oldMinDoorsill + "");
                        member.setMinDoorsill(oldMinDoorsill);
                        BaseApplication.showPormpt(getString(R.string.toast_modify_fail));
                    }
                });
    }
}
