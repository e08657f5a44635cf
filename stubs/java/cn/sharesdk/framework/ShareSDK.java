/*
 * Stand-in for ShareSDK (cn.sharesdk.framework), which no registry serves here. Gives the
 * sign-in platforms of the local stand-in (see Platform).
 */
package cn.sharesdk.framework;

import android.content.Context;

/** Entry point of the sign-in platforms. */
public class ShareSDK {

    static Context appContext;

    /** Starts the SDK. */
    public static void initSDK(Context context) {
        appContext = context.getApplicationContext();
    }

    /** The platform of that name, or null when the name is empty. */
    public static Platform getPlatform(Context context, String name) {
        if (appContext == null && context != null) {
            initSDK(context);
        }
        return name == null || name.isEmpty() ? null : new Platform(name);
    }
}
