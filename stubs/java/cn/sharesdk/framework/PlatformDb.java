/*
 * Stand-in for PlatformDb of ShareSDK (cn.sharesdk.framework), which no registry serves here:
 * the signed-in user's data of a platform.
 */
package cn.sharesdk.framework;

/** The user a platform signed in. */
public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    void set(String userId, String userName, String userIcon) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }
}
