/*
 * Chat screen for a temporary contact, built on ChatBaseActivity. It keeps itself in a static
 * field while alive, marks its title as a temporary session on every resume, and shows a single
 * page of extra options behind the + button.
 */
package com.bc.shuifu.activity.chat.chatui.activity;

import android.os.Bundle;
import android.view.View;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.adapter.ExpressionPagerAdapter;
import com.bc.shuifu.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 接收临时人员聊天界面
 */
public class ChatWithTempActivity extends ChatBaseActivity implements View.OnClickListener {

    public static ChatWithTempActivity activityInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the field only while it still points at this object, so a newer instance keeps
        // its reference.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The suffix is removed before it is appended again, so repeated resumes do not stack it:
        // "Name(临时会话)" becomes "Name" and then "Name(临时会话)" again. The null check only guards the
        // replace call.
        String title = StringUtil.getTextViewString(name);
        if (title != null) title = title.replace("(临时会话)", "");
        name.setText(title + "(临时会话)");
    }

    /**
     * 初始化点击+号后面的扩展选项
     */
    @Override
    public void initExtraOptions() {
        List<View> views = new ArrayList<View>();
        View gv1 = View.inflate(mContext, R.layout.layout_extra_temp, null);
        views.add(gv1);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
    }

    @Override
    public void onClick(View v) {
            super.onClick(v);
    }

}
