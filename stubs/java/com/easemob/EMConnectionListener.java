// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob;

/** Connection state of the logged-in IM user. */
public interface EMConnectionListener {
    /** Logged in and connected. */
    void onConnected();

    /** Disconnected; error is an EMError code (CONNECTION_CONFLICT: logged in on another device). */
    void onDisconnected(int error);
}
