/*
 * Keeps the chat screen created most recently in a static field so other code can find it and
 * close it.
 */
package com.bc.shuifu.activity.chat.chatui.activity;

import android.os.Bundle;

import com.bc.shuifu.activity.BaseActivity;

/**
 * @function 聊天界面的共同父类：记住当前打开的聊天界面，删除好友、退出群组时据此关闭它
 */
public abstract class ChatActivity extends BaseActivity {

    /**
     * 当前打开的聊天界面（单聊、群聊、临时会话），没有时为null
     */
    public static ChatActivity activityInstance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityInstance = this;
    }

    @Override
    protected void onDestroy() {
        // The field is cleared only if it still points to this screen, so destroying an older
        // screen does not erase a newer one.
        if (activityInstance == this) {
            activityInstance = null;
        }
        super.onDestroy();
    }
}
