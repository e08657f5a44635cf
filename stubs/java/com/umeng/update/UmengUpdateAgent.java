/*
 * Stand-in for UmengUpdateAgent of the Umeng update SDK (com.umeng.update), which no registry
 * serves here. Update services are not rebuilt: there is no update channel, so a check always
 * answers that this version is the newest (UpdateStatus.No).
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** Checks for a newer version of the app. */
public class UmengUpdateAgent {

    private static UmengUpdateListener listener;

    /** Whether a found update opens the update dialog by itself (none is ever found here). */
    public static void setUpdateAutoPopup(boolean popup) {
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    /** Checks now; the listener is told on the main thread. */
    public static void forceUpdate(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onUpdateReturned(UpdateStatus.No, null);
                }
            }
        });
    }

    /** Shows what the update brings (never reached here: no update is found). */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }
}
