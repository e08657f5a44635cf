package com.bc.shuifu.third.login;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * Third-party sign-in (QQ, Wechat, SinaWeibo) through ShareSDK: authorises the platform and
 * hands it, or null on failure, to the {@link OnLoginListener} on the main thread.
 */
public class LoginAction implements PlatformActionListener {

    private String platform;
    private OnLoginListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** The ShareSDK name of the platform to sign in with, e.g. "QQ". */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setOnLoginListener(OnLoginListener listener) {
        this.listener = listener;
    }

    /** Starts the sign-in. */
    public void login(Context context) {
        Platform plat = ShareSDK.getPlatform(context, platform);
        if (plat == null) {
            deliver(null);
            return;
        }
        plat.setPlatformActionListener(this);
        plat.authorize();
    }

    @Override
    public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
        deliver(plat);
    }

    @Override
    public void onError(Platform plat, int action, Throwable t) {
        deliver(null);
    }

    @Override
    public void onCancel(Platform plat, int action) {
        deliver(null);
    }

    private void deliver(final Platform plat) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onLogin(plat);
                }
            }
        });
    }
}
