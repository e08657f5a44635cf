package com.bc.shuifu.third.login;

import cn.sharesdk.framework.Platform;

/**
 * Told how a third-party sign-in ended.
 */
public interface OnLoginListener {

    /**
     * @param platform the signed-in platform (its getDb() holds the user), or null when the
     *                 sign-in failed or was cancelled
     */
    void onLogin(Platform platform);
}
