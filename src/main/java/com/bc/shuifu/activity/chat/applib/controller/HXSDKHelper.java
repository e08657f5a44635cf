/*
 * Starts the IM SDK once per process and sends every incoming message to a notifier. The
 * constructor publishes the newest instance for getInstance. onInit must run before getNotifier
 * returns anything but null. It builds the notifier through the overridable createNotifier,
 * initializes it, and then registers a listener that passes each message to onNewMsg.
 */
package com.bc.shuifu.activity.chat.applib.controller;

import android.content.Context;

import com.bc.shuifu.activity.chat.applib.model.HXNotifier;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessageListener;

/**
 * 环信SDK初始化和全局事件：启动时初始化一次IM，把新消息交给通知器
 */
public abstract class HXSDKHelper {

    /**
     * Holds the most recently constructed helper. Each construction overwrites it, so getInstance
     * returns null until some subclass has been created.
     */
    private static HXSDKHelper me = null;

    protected Context appContext = null;

    private HXNotifier notifier = null;

    /**
     * Set only after every init step has finished, so an exception partway through leaves it false
     * and a later call runs all the steps again.
     */
    private boolean sdkInited = false;

    public HXSDKHelper() {
        me = this;
    }

    /**
     * @return 应用启动时创建的实例
     */
    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化IM（只做一次），注册新消息监听
     *
     * @param context 应用上下文
     * @return 是否已初始化
     */
    public synchronized boolean onInit(Context context) {
        // Repeat calls return here, so the listener is registered only once, and a context passed
        // on a later call is ignored.
        if (sdkInited) {
            return true;
        }
        appContext = context;
        EMChat.getInstance().init(context);
        // The notifier is assigned before the listener is added, so the listener's callback always
        // finds it set.
        notifier = createNotifier();
        notifier.init(context);
        EMChatManager.getInstance().addMessageListener(new EMMessageListener() {
            @Override
            public void onMessage(EMMessage message) {
                notifier.onNewMsg(message);
            }
        });
        sdkInited = true;
        return true;
    }

    /**
     * 创建通知器，子类可替换
     */
    protected HXNotifier createNotifier() {
        return new HXNotifier();
    }

    /**
     * @return 新消息通知器
     */
    public HXNotifier getNotifier() {
        return notifier;
    }
}
