/*
 * Stand-in for PlatformActionListener of ShareSDK (cn.sharesdk.framework), which no registry
 * serves here. Third-party sign-in is not rebuilt; see Platform.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

/** Told how a platform action (sign-in) ended. */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}
