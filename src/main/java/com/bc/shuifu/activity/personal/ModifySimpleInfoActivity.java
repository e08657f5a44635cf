/*
 * Edits one short field, chosen by the "TAG" extra, and returns the new text to the caller.
 * initData uses the tag to set the title, the tip under the editor and any input limits or
 * watchers, and decides whether the field may be edited at all. initMember then makes sure a
 * member is available, sending the user to login otherwise. Saving checks the text and returns it
 * as "content" with RESULT_OK.
 */
package com.bc.shuifu.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.activity.login.LoginActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.CommonMethod;
import com.bc.shuifu.utils.StringUtil;

/**
 * Description：个人信息、企业信息等简单信息修改；昵称包含@时提示
 */

public class ModifySimpleInfoActivity extends BaseActivity implements View.OnClickListener{
    private EditText etModify;
    private Member member;
    private String content;
    private String tag;
    private TextView tvTip,tvWaterNum;
    private int nick;
    /**
     * Turned false only for a "MODIFY_ID" opened with a non-empty value, so an ID already set
     * cannot be changed here.
     */
    private boolean canEdit = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_info);

        // The key is upper-case "TAG", unlike the "tag" extra read by ModifySelfInfoActivity.
        tag=getIntent().getStringExtra("TAG");
        content=getIntent().getStringExtra("content");
        initView();
        setEnableGesture(true);
    }

    private void initView() {
        tvTip=(TextView)findViewById(R.id.tvTip);
        etModify=(EditText)findViewById(R.id.etModify);
        // The incoming value is set before initData, so for "MODIFY_ID" the disabled editor still
        // displays it.
        etModify.setText(content);
        tvWaterNum=(TextView)findViewById(R.id.tvWaterNum);
        initData();
        initMember();
    }

    private void initData() {
        String rightText=null;
        String titleText=null;
        String tvTipText=null;
        rightText=getString(R.string.common_save);
        // Every tag saves with the common_save text; a tag not listed here leaves both title and
        // tip null.
        switch (tag){
            case "MODIFY_NICKNAME":
                titleText=getString(R.string.set_Nickname);
                etModify.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Runs on every edit, so the prompt repeats for each change while the text
                        // still holds an "@". It only warns; the save check is what blocks it.
                        if(!StringUtil.isEmpty(StringUtil.getTextViewString(etModify))&&StringUtil.getTextViewString(etModify).contains("@")){
                            BaseApplication.showPormpt(getString(R.string.personal_change_nick));
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
                break;
            case "MODIFY_ID":
                titleText=getString(R.string.personal_shuifu);
                tvTipText=getString(R.string.personal_tip_id);
                // An empty ID stays editable, so it can be set once.
                if(!StringUtil.isEmpty(content))
                    canEdit=false;

                break;
            case "MODIFY_COMPANY":
                titleText=getString(R.string.personal_business);
                tvTipText=getString(R.string.personal_tip_bis);
                // setFilters replaces any earlier filters, capping the text at 32 characters.
                etModify.setFilters(new InputFilter[] {new InputFilter.LengthFilter(32)});
                break;
            case "MODIFY_EMAIL":
                titleText=getString(R.string.personal_mail);
                etModify.setFilters(new InputFilter[] {new InputFilter.LengthFilter(32)});
                break;
            case "ENTERPRISE_ID":
                titleText=getString(R.string.firm_id);
                break;
            case "ENTERPRISE_NAME":
                titleText=getString(R.string.firm_name);
                break;
            case "GROUP_NAME":
                titleText=getString(R.string.group_name);
                break;
            case "FRIEND_REMARK":
                titleText=getString(R.string.friend_remark);
                break;
            case "MODIFY_WATER":
                tvWaterNum.setVisibility(View.VISIBLE);
                titleText=getString(R.string.setting_min_water);
                tvTipText=getString(R.string.setting_min_water_tip);
                // Digits only, at most 9 of them, so Settings can read the fee as an int.
                etModify.setInputType(InputType.TYPE_CLASS_NUMBER);
                // The digits filter drops any non-digit character, pasted text included, in
                // addition to the numeric keyboard.
                etModify.setFilters(new InputFilter[] {DigitsKeyListener.getInstance(), new InputFilter.LengthFilter(9)});
                break;
        }
        initTopBar(titleText,rightText,true,false);
        tvTip.setText(tvTipText);

        // The enabled state comes solely from canEdit, which only the "MODIFY_ID" case can clear.
        if(canEdit){
            etModify.setEnabled(true);
        }else{
            etModify.setEnabled(false);
        }

        tvRight.setOnClickListener(this);
    }

    private void initMember() {
        // Called after initData, so a missing member closes the screen only once the views are set
        // up.
        member=getMemberObject();
        if(member==null){
            CommonMethod.startCommonActivity(mContext,LoginActivity.class);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvRight:
                // The "@" check applies to the nickname only. A read-only ID closes
                // without calling setResult, so the caller receives RESULT_CANCELED.
                if(StringUtil.isEmpty(StringUtil.getTextViewString(etModify))){
                    BaseApplication.showPormpt(getString(R.string.toast_input));
                }else if("MODIFY_NICKNAME".equals(tag)&&StringUtil.getTextViewString(etModify).contains("@")) {
                    BaseApplication.showPormpt(getString(R.string.personal_change_nick));
                }else if(canEdit){
                    Intent intent=new Intent();
                    intent.putExtra("content",StringUtil.getTextViewString(etModify));
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    finish();
                }
                break;
        }
    }
}
