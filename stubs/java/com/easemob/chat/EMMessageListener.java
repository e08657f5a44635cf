// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

/** Told on the main thread of each message that arrives for the logged-in IM user. */
public interface EMMessageListener {
    void onMessage(EMMessage message);
}
