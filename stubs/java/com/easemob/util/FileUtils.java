// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.util.Locale;

/** File helpers of the IM stand-in. */
public class FileUtils {

    /** Opens the file with an app that views its type (ACTION_VIEW); a toast says so when none can. */
    public static void openFile(File file, Activity activity) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        if (dot >= 0) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            EMLog.e("FileUtils", "no app opens " + file + ": " + e);
            Toast.makeText(activity, "无法打开文件：" + name, Toast.LENGTH_SHORT).show();
        }
    }
}
