// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.util;

import com.easemob.chat.EMChatServer;

import java.io.File;

/** Folders of the IM store for the logged-in user's media (under the app's files/im). */
public class PathUtil {
    private static final PathUtil instance = new PathUtil();

    public static PathUtil getInstance() {
        return instance;
    }

    private File dir(String name) {
        File f = new File(EMChatServer.getInstance().userDir(), name);
        f.mkdirs();
        return f;
    }

    public File getImagePath() {
        return dir("image");
    }

}
