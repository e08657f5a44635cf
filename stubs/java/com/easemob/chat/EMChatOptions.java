// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import android.content.Context;
import android.content.SharedPreferences;

/** New-message notice options (sound, vibration), kept in the IM store's preferences. */
public class EMChatOptions {
    private static final String PREFS = "easemob_chat_options";

    private SharedPreferences prefs() {
        Context c = EMChatServer.getInstance().getContext();
        return c == null ? null : c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private boolean get(String key) {
        SharedPreferences p = prefs();
        return p == null || p.getBoolean(key, true);
    }

    private void set(String key, boolean value) {
        SharedPreferences p = prefs();
        if (p != null) {
            p.edit().putBoolean(key, value).commit();
        }
    }

    public boolean getNoticedBySound() {
        return get("sound");
    }

    public void setNoticeBySound(boolean value) {
        set("sound", value);
    }

    public boolean getNoticedByVibrate() {
        return get("vibrate");
    }

    public void setNoticedByVibrate(boolean value) {
        set("vibrate", value);
    }
}
