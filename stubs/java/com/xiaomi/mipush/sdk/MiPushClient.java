/*
 * Stand-in for MiPushClient of the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry
 * serves here. Push services are not rebuilt: the calls do nothing.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

/** Registers the app for push messages and pauses or resumes them. */
public abstract class MiPushClient {

    /** Registers this app with its push id and key. */
    public static void registerPush(Context context, String id, String key) {
    }

    /** Stops delivering push messages (category may be null). */
    public static void pausePush(Context context, String category) {
    }
}
