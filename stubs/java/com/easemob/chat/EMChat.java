// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import android.content.Context;

/** Entry of the IM SDK: init once with the application context. */
public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    /** Opens the IM store in the app's files (files/im). */
    public void init(Context appContext) {
        EMChatServer.getInstance().init(appContext);
    }
}
