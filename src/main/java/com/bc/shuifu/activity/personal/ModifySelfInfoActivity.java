/*
 * Edits a multi-line text, such as a personal, company or report introduction, and returns it to
 * the caller. The "content" extra seeds the editor and the "tag" extra picks the title. Pressing
 * the top bar's right text returns the edited text as "content" with RESULT_OK, or shows a prompt
 * if the text is empty.
 */
package com.bc.shuifu.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.BaseActivity;
import com.bc.shuifu.base.BaseApplication;
import com.bc.shuifu.utils.StringUtil;

/**
 * Description：修改个人介绍
 */

public class ModifySelfInfoActivity extends BaseActivity implements View.OnClickListener{
    private EditText etModify;
    private String content;
    private String tag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_self_info);

        content=getIntent().getStringExtra("content");
        tag=getIntent().getStringExtra("tag");

        initTitle();
        tvRight.setOnClickListener(this);

        etModify=(EditText)findViewById(R.id.etModify);
        etModify.setText(content);

        // Together these keep long text wrapping downward from the top rather than running along a
        // single scrolling line.
        etModify.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);// 设置多行
        etModify.setGravity(Gravity.TOP);// EditText是要设置这个属性，设置TextView则不用
        etModify.setSingleLine(false);// 将单行内容设置为false，则为多行
        etModify.setHorizontallyScrolling(false);// 设置true后输入内容不会形成多行，内容在一行显示
        setEnableGesture(true);
    }

    private void initTitle() {
        // Each known tag gives its own title with the same finish text; any other tag leaves
        // initTopBar uncalled.
        switch (tag){
            case "MODIFY_INTRODUCE":
                initTopBar(getString(R.string.personal_selfInfo),getString(R.string.common_finish),true,false);
                break;
            case "ENTERPRISE_INTRODUCE":
                initTopBar(getString(R.string.firm_introduction),getString(R.string.common_finish),true,false);
                break;
            case "MODIFY_ADD_INSTRUCTION":
                initTopBar(getString(R.string.report_add),getString(R.string.common_finish),true,false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tvRight:
                // Emptiness is judged on the current text. An empty edit keeps the screen open, so
                // the caller never receives an empty "content".
                if(StringUtil.isEmpty(StringUtil.getTextViewString(etModify))){
                    BaseApplication.showPormpt(getString(R.string.toast_input));
                }else{
                    Intent intent=new Intent();
                    intent.putExtra("content",StringUtil.getTextViewString(etModify));
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }
}
