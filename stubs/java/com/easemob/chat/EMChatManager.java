// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/** The logged-in IM user's side: login, sending, conversations, listeners. */
public class EMChatManager {
    private static final EMChatManager instance = new EMChatManager();

    private String currentUser;
    private final List<EMMessageListener> messageListeners = new ArrayList<EMMessageListener>();
    private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

    public static EMChatManager getInstance() {
        return instance;
    }

    private EMChatServer server() {
        return EMChatServer.getInstance();
    }

    /** Logs in with an account the backend issued; any other name or password gives onError. */
    public void login(final String username, String password, final EMCallBack callBack) {
        if (!server().checkLogin(username, password)) {
            server().runOnMain(new Runnable() {
                @Override
                public void run() {
                    callBack.onError(EMError.INVALID_PASSWORD_USERNAME, "wrong IM user name or password");
                }
            });
            return;
        }
        currentUser = username;
        server().store(username);
        server().runOnMain(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess();
                for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners)) {
                    l.onConnected();
                }
            }
        });
    }

    /** Logs out; the conversations stay in the store. */
    public void logout() {
        currentUser = null;
    }

    /** The logged-in IM user name, null when logged out. */
    public String getCurrentUser() {
        return currentUser;
    }

    /** Sends the message from the logged-in user; onSuccess once the IM store has delivered it. */
    public void sendMessage(final EMMessage message, final EMCallBack callBack) {
        if (message.getFrom() == null) {
            message.setFrom(currentUser);
        }
        String error = null;
        if (currentUser == null) {
            error = "not logged in";
        } else {
            try {
                server().send(message);
            } catch (IOException e) {
                error = e.getMessage();
            }
        }
        if (error != null) {
            message.status = EMMessage.Status.FAIL;
        }
        final String err = error;
        server().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (callBack == null) {
                    return;
                }
                if (err == null) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(currentUser == null ? EMError.NOT_LOGGED_IN : EMError.FILE_DOWNLOAD_FAILED, err);
                }
            }
        });
    }

    /** Loads the logged-in user's conversations (read when needed). */
    public void loadAllConversations() {
        if (currentUser != null) {
            server().store(currentUser);
        }
    }

    /** The logged-in user's conversations by user name / group id (empty when logged out). */
    public Hashtable<String, EMConversation> getAllConversations() {
        return currentUser == null ? new Hashtable<String, EMConversation>() : server().store(currentUser);
    }

    /** The conversation with a user or group (a group when the group is known), created when missing. */
    public EMConversation getConversation(String username) {
        return getConversation(username, server().isGroup(username));
    }

    public EMConversation getConversation(String username, boolean isGroup) {
        if (currentUser == null) {
            return new EMConversation(username, isGroup);
        }
        return server().conversation(currentUser, username, isGroup);
    }

    /** Removes the conversation and its messages. */
    public boolean deleteConversation(String username) {
        return deleteConversation(username, true);
    }

    public boolean deleteConversation(String username, boolean isGroup) {
        if (currentUser == null) {
            return false;
        }
        boolean removed = server().store(currentUser).remove(username) != null;
        server().save(currentUser);
        return removed;
    }

    /** Empties the conversation's messages, keeping the conversation. */
    public boolean clearConversation(String username) {
        EMConversation c = currentUser == null ? null : server().store(currentUser).get(username);
        if (c != null) {
            c.clear();
        }
        return c != null;
    }

    /** Unread messages over all conversations. */
    public int getUnreadMsgsCount() {
        int n = 0;
        for (EMConversation c : new ArrayList<EMConversation>(getAllConversations().values())) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    /**
     * Fetches a message's file (file:// from the IM store, or http with the headers) to localPath.
     * Local copies finish before this returns; http runs on a worker thread. Progress in percent.
     */
    public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
                             final EMCallBack callBack) {
        Runnable job = new Runnable() {
            @Override
            public void run() {
                try {
                    EMChatServer.download(remoteUrl, new File(localPath), headers, callBack);
                    callBack.onSuccess();
                } catch (Exception e) {
                    callBack.onError(EMError.FILE_DOWNLOAD_FAILED, String.valueOf(e.getMessage()));
                }
            }
        };
        if (remoteUrl != null && (remoteUrl.startsWith("http://") || remoteUrl.startsWith("https://"))) {
            new Thread(job).start();
        } else {
            job.run();
        }
    }

    public EMChatOptions getChatOptions() {
        return new EMChatOptions();
    }

    public void addMessageListener(EMMessageListener listener) {
        messageListeners.add(listener);
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.add(listener);
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    /** Voice calls need a calling host this stand-in does not have. */
    public void makeVoiceCall(String username) throws EaseMobException {
        throw new EaseMobException("unavailable");
    }

    /** Video calls need a calling host this stand-in does not have. */
    public void makeVideoCall(String username) throws EaseMobException {
        throw new EaseMobException("unavailable");
    }

    /** Called by the server when a message reached receiver: tells the listeners if that is us. */
    void delivered(final String receiver, final EMMessage message) {
        if (!receiver.equals(currentUser)) {
            return;
        }
        server().runOnMain(new Runnable() {
            @Override
            public void run() {
                if (!receiver.equals(currentUser)) {
                    return; // logged out before it arrived
                }
                for (EMMessageListener l : new ArrayList<EMMessageListener>(messageListeners)) {
                    l.onMessage(message);
                }
            }
        });
    }

    /** The account logged in elsewhere: logs this device out and tells the connection listeners. */
    void conflict(String imUserName) {
        if (imUserName == null || !imUserName.equals(currentUser)) {
            return;
        }
        currentUser = null;
        server().runOnMain(new Runnable() {
            @Override
            public void run() {
                for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners)) {
                    l.onDisconnected(EMError.CONNECTION_CONFLICT);
                }
            }
        });
    }
}
