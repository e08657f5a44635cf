// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import java.util.List;

/** The IM groups this device knows of, as the app tells them from its own group records. */
public class EMGroupManager {
    private static final EMGroupManager instance = new EMGroupManager();

    public static EMGroupManager getInstance() {
        return instance;
    }

    /** Loads the known groups (they are read when the IM store opens). */
    public void loadAllGroups() {
    }

    /** Records or replaces the IM user names of a group's members. */
    public void createOrUpdateLocalGroup(String imGroupId, List<String> memberImNames) {
        EMChatServer.getInstance().createOrUpdateGroup(imGroupId, memberImNames);
    }

    /** The IM user names of a group's members (empty when unknown). */
    public List<String> getGroupMembers(String imGroupId) {
        return EMChatServer.getInstance().getGroupMembers(imGroupId);
    }
}
