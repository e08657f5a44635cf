/*
 * Application class whose onCreate sets up the save directory, image loading, the chat SDK and
 * push registration, and stores itself in a static field. The static helpers for prompts,
 * preferences and the inflater read that field, so they work only after onCreate has run. It also
 * reads cached friend and group info and the logged-in member's IM user name from SharedUtils
 * entries.
 */
package com.bc.shuifu.base;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bc.shuifu.R;
import com.bc.shuifu.activity.chat.chatui.DemoHXSDKHelper;
import com.bc.shuifu.model.FriendAndGroupBean;
import com.bc.shuifu.model.Member;
import com.bc.shuifu.utils.GsonUtil;
import com.bc.shuifu.utils.SharedUtils;
import com.bc.shuifu.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;

/**
 * 应用入口：图片加载、即时通讯、推送的初始化，以及全局的提示、加载框和好友/群名称缓存
 */
public class BaseApplication extends Application {

    /** 推送的应用标识 */
    private static final String MIPUSH_APP_ID = "shuifu";
    private static final String MIPUSH_APP_KEY = "shuifu";
    /** 偏好文件名 */
    private static final String PREFERENCES = "shuifu";

    private static BaseApplication instance;

    /** 拍照、下载等文件的保存目录（启动时建立，以 / 结尾） */
    public static String SD_SAVEDIR;
    /** 最近一次拍照的文件名 */
    public static String ImagePath;
    /** 退出登录后置为 true，主界面据此关闭 */
    public static boolean isRestart = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // getExternalFilesDir returns null when external storage is not available, so internal app
        // storage is used instead.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getFilesDir();
        }
        File save = new File(dir, "shuifu");
        // The result of mkdirs is not checked; SD_SAVEDIR ends with a separator so callers can
        // append a file name directly.
        save.mkdirs();
        SD_SAVEDIR = save.getAbsolutePath() + File.separator;

        // Images are cached in memory and on disk by default unless a display call passes its own
        // options.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());

        // The chat SDK and push registration run on every process start, after the image loader is
        // ready.
        new DemoHXSDKHelper().onInit(this);
        MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /** 整个应用共用的偏好文件（退出登录时清空） */
    public static SharedPreferences getSharedPreferences() {
        return instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public static LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(instance);
    }

    /** 提示 */
    public static void showPormpt(String text) {
        Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 加载框：只创建，由调用者 show / dismiss
     */
    public static Dialog customDialog(Context context, String text) {
        // The dialog is cancelable, so the back key can close it before the caller dismisses it.
        Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tvLoading)).setText(text);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * 按环信用户名取好友或群的名称、头像缓存，没有时返回 null
     */
    public FriendAndGroupBean getImInfo(String imId) {
        if (StringUtil.isEmpty(imId)) {
            return null;
        }
        // The cache is keyed by the IM user name itself; an empty id, a missing entry or JSON that
        // fails to parse all return null.
        String json = SharedUtils.getInstance().getTagSp(imId);
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        try {
            return GsonUtil.getObject(json, FriendAndGroupBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    /** 当前登录会员的环信用户名 */
    public String getUserName() {
        // The logged-in member is read from the JSON stored under the "TAG_MEMBER" key, and null
        // is returned when that entry is empty.
        String json = SharedUtils.getInstance().getTagSp("TAG_MEMBER");
        if (StringUtil.isEmpty(json)) {
            return null;
        }
        return GsonUtil.getObject(json, Member.class).getImUserName();
    }
}
