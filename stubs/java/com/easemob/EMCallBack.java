// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob;

/** Result of an IM operation (login, send, download). */
public interface EMCallBack {
    /** The operation finished. */
    void onSuccess();

    /** The operation failed with an EMError code and a description. */
    void onError(int code, String message);

    /** Progress in percent (0-100) with a status text. */
    void onProgress(int progress, String status);
}
