/*
 * Stand-in for Platform of ShareSDK (cn.sharesdk.framework), which no registry serves here.
 * Sign-in services are not rebuilt: authorising answers with a local user whose id and name come
 * from the System properties "shuifu.third.userId" and "shuifu.third.userName" (defaults
 * "local-user" and "本机用户"), and whose avatar address comes from "shuifu.third.userIcon"
 * (default: a plain placeholder picture written to the app's cache), so the app's third-party
 * sign-in can run.
 */
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

/** A third-party sign-in platform (QQ, Wechat, SinaWeibo). */
public class Platform {

    /** Action code of a sign-in. */
    public static final int ACTION_AUTHORIZING = 1;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    /** A file: address of a plain square picture in the app's cache (the avatar callers download). */
    private static String placeholderIcon() {
        File file = new File(ShareSDK.appContext.getCacheDir(), "third_icon.png");
        if (!file.isFile()) {
            Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(76, 111, 180));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return "";
            }
        }
        return file.toURI().toString();
    }

    /** The platform's name, e.g. "QQ". */
    public String getName() {
        return name;
    }

    /** The signed-in user's data. */
    public PlatformDb getDb() {
        return db;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in; the listener is told on the main thread. */
    public void authorize() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String userId = System.getProperty("shuifu.third.userId", "local-user");
                String userName = System.getProperty("shuifu.third.userName", "本机用户");
                db.set(userId, userName, System.getProperty("shuifu.third.userIcon", placeholderIcon()));
                if (listener != null) {
                    HashMap<String, Object> res = new HashMap<>();
                    res.put("id", userId);
                    res.put("nickname", userName);
                    listener.onComplete(Platform.this, ACTION_AUTHORIZING, res);
                }
            }
        });
    }
}
