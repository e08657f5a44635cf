/*
 * Single-chat screen built on ChatBaseActivity. It records itself in a static field so that other
 * screens can close an open chat before starting a new one. It fills the panel behind the + button
 * with two pages, the first holding the voice and video call buttons.
 */
package com.bc.shuifu.activity.chat.chatui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.adapter.ExpressionPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * @function 单聊界面
 */
public class ChatWithSingleActivity extends ChatBaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate and cleared in onDestroy; the chat launchers in BaseActivity finish whatever
     * instance this holds.
     */
    public static ChatWithSingleActivity activityInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
    }

    @Override
    protected void onDestroy() {
        // Clears the field only while it still points at this object, so a newer instance created
        // before this one is destroyed keeps its reference.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }

    /**
     * 初始化点击+号后面的扩展选项
     */
    @Override
    public void initExtraOptions() {
        // Both inflated pages go to the pager in order; the two call buttons send their clicks to
        // this activity's onClick, which passes them to ChatBaseActivity.
        List<View> views = new ArrayList<View>();
        View gv1 = View.inflate(mContext, R.layout.layout_extra_single, null);

        voiceCallBtn = (ImageView) gv1.findViewById(R.id.btn_voice_call);
        videoCallBtn = (ImageView) gv1.findViewById(R.id.btn_video_call);
        videoCallBtn.setOnClickListener(this);
        voiceCallBtn.setOnClickListener(this);
        View gv2 = View.inflate(mContext, R.layout.layout_extra_single2, null);

        views.add(gv1);
        views.add(gv2);
        expressionViewpager.setAdapter(new ExpressionPagerAdapter(views));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

}
