/*
 * Adds a contact map to the IM helper, keyed by IM username, which is cached in memory and stored
 * as one Gson JSON string under "contacts" in private preferences. getContactList loads the map
 * lazily on its first call. saveContact adds or replaces one entry and rewrites the whole map.
 * Both methods lock on the instance.
 */
package com.bc.shuifu.activity.chat.chatui;

import android.content.Context;

import com.bc.shuifu.activity.chat.applib.controller.HXSDKHelper;
import com.bc.shuifu.activity.chat.chatui.domain.User;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 本应用的IM帮助类：保存IM联系人（用户名到昵称）
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private static final String PREFS = "hx_contacts";

    private Map<String, User> contactList;

    /**
     * @return IM联系人，键为IM用户名
     */
    public synchronized Map<String, User> getContactList() {
        if (contactList == null) {
            contactList = new HashMap<String, User>();
            // The map is created only once. If this first call happens before onInit has set
            // appContext, the map stays empty and is never reloaded from preferences.
            if (appContext != null) {
                String json = appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString("contacts", null);
                Map<String, User> saved = new Gson().fromJson(json, new TypeToken<Map<String, User>>() {}.getType());
                if (saved != null) {
                    contactList.putAll(saved);
                }
            }
        }
        return contactList;
    }

    /**
     * 保存（或更新）一个IM联系人
     */
    public synchronized void saveContact(User user) {
        // Goes through getContactList so the saved data is loaded before the new entry is added. A
        // duplicate username replaces the older entry, and commit writes the file synchronously.
        getContactList().put(user.getUsername(), user);
        if (appContext != null) {
            appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putString("contacts", new Gson().toJson(contactList)).commit();
        }
    }
}
