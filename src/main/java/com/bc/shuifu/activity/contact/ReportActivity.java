/*
 * Collects a report against an entity and sends it to the server. initIntent reads the target's
 * mode, id and name from the launching intent. The user picks a reason radio button and may add
 * notes through ModifySelfInfoActivity, whose returned text is kept in content. On commit the
 * checked button's label is mapped to a reason code, and reportImpeach posts it with the logged-in
 * member's id and nick name. The page closes only after a successful response.
 */
package com.bc.shuifu.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.personal.ModifySelfInfoActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.request.RequestResultListener;
import com.bc.shuifu.request.friend.FriendController;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.JsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;

/**
 * 举报页面
 */
public class ReportActivity extends BaseActivity implements View.OnClickListener {

    /** 补充说明 */
    private static final int REPORT_ADD_INSTRUCTION = 18;

    /** 内容 */
    private String content = "";

    /** 所选的举报的原因 */
    private short ImpeachType;
    /** 实体id（群 成员 活动) */
    private int entityId;
    /** 被举报的实体模式 */
    private short entityMode;
    /** 被举报对象名称 */
    private String entityName;


    /**
     * Set to this in onCreate before initView runs, because initView builds the progress dialog
     * from it.
     */
    private Context mContext;
    private Member member;
    private TextView tvAddInstruction, tvReportCommit;
    private LinearLayout llAddInstruction;

    private RadioGroup rgReportReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);
        initIntent();
        // Must run before initView below, whose dialog creation uses mContext.
        mContext = this;
        member = GsonUtil.getObject(SharedUtils.getInstance().getTagSp("TAG_MEMBER"),
                Member.class);
        rgReportReason = (RadioGroup) findViewById(R.id.rgReportReason);

        tvReportCommit = (TextView) findViewById(R.id.tvReportCommit);
        tvAddInstruction = (TextView) findViewById(R.id.tvAddInstruction);
        llAddInstruction = (LinearLayout) findViewById(R.id.llAddInstruction);
        initView();
        initViewEvent();
    }

    /**
     * 功能: 监听事件
     *
     */
    private void initViewEvent() {
        llAddInstruction.setOnClickListener(this);
        tvReportCommit.setOnClickListener(this);
    }

    /**
     * 功能: 初始化控件
     *
     */
    private void initView() {
        dialog = BaseApplication
                .customDialog(mContext, getString(R.string.progress_request));
        initTopBar(getString(R.string.report_title), null, true, false);
        tvTitle.setText(getString(R.string.report_title));
    }

    /**
     * 功能: 点击事件
     *
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddInstruction:/* 补充说明 */
                Intent addInstruction = new Intent(mContext, ModifySelfInfoActivity.class);
                // The "tag" extra tells the editor which field it edits, and the current notes are
                // passed in so earlier text appears again.
                addInstruction.putExtra("tag", "MODIFY_ADD_INSTRUCTION");
                addInstruction.putExtra("content", content);
                startActivityForResult(addInstruction, REPORT_ADD_INSTRUCTION);
                break;
            case R.id.tvReportCommit:/* 提交 */
                // With no button checked the id is -1, findViewById gives null, and the user is
                // prompted instead of a report being sent.
                RadioButton rbAddGroupReason = (RadioButton) findViewById(rgReportReason.getCheckedRadioButtonId());
                if (rbAddGroupReason == null) {
                    BaseApplication.showPormpt(getString(R.string.report_reason));
                    break;
                }
                String ImpeachTypeS = rbAddGroupReason.getText().toString();
                // The label is compared with the same string resources the buttons display, giving
                // 1 to 5 in order. For example, the button showing report_scold sends 3. If no
                // label matches, the previous value, initially 0, is sent.
                if (ImpeachTypeS.equals(getString(R.string.report_sex))) {
                    ImpeachType = 1;
                }
                if (ImpeachTypeS.equals(getString(R.string.report_swindle))) {
                    ImpeachType = 2;
                }
                if (ImpeachTypeS.equals(getString(R.string.report_scold))) {
                    ImpeachType = 3;
                }
                if (ImpeachTypeS.equals(getString(R.string.report_politics))) {
                    ImpeachType = 4;
                }
                if (ImpeachTypeS.equals(getString(R.string.report_advertisement))) {
                    ImpeachType = 5;
                }
                reportImpeach(content, ImpeachType, entityMode, entityId, entityName);
                break;
        }
    }

    /**
     * 功能: callback返回方法
     *
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REPORT_ADD_INSTRUCTION:/* 补充说明 */
                // Only a RESULT_OK carrying data replaces the notes. The label then shows whether
                // any instruction was entered.
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        content = data.getStringExtra("content");
                        tvAddInstruction.setText(StringUtil.isEmpty(content) ? getString(R.string.report_no_instruction) : getString(R.string.report_instruction));
                    }
                }
                break;
        }
    }



    // *************************************************
    // 服务器请求
    // *************************************************

    /**
     * 提交举报
     *
     * @param content
     *            内容
     * @param ImpeachType
     *            所提交的举报的原因
     *            1=色情，2=诈骗，3=辱骂，4=政治，5=广告
     * @param entityId
     *            实体id（群 成员 活动)
     * @param entityName
     *            被举报对象名称
     * @param entityMode
     *            被举报的实体模式
     */
    private void reportImpeach(String content, short ImpeachType, short entityMode, int entityId, String entityName) {
        // The dialog stays up until one of the callbacks dismisses it; a failure closes it but
        // leaves the page open.
        dialog.show();
        FriendController.getInstance().addImpeach(mContext,
                member.getMemberId(), member.getNickName(), entityMode,
                entityId, entityName, ImpeachType, content,
                "", new RequestResultListener() {

                    @Override
                    public void onSuccess(String Json) {
                        dialog.dismiss();
                        if (JsonUtil.parseStateCode(Json)) {
                            BaseApplication.showPormpt(getString(R.string.report_commit_success));
                            finish();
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

    private void initIntent() {
        if (getIntent() == null) {
            finish();
        }
        // Extras must be present, because getExtras() is read without a check; mode, entityId and
        // name identify the reported target.
        entityMode = getIntent().getExtras().getShort("mode");
        entityId = getIntent().getExtras().getInt("entityId");
        entityName = getIntent().getStringExtra("name");
    }

}
