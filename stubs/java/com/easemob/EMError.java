// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob;

/** Error codes of the IM stand-in. */
public class EMError {
    /** The same account logged in on another device. */
    public static final int CONNECTION_CONFLICT = 1;
    /** Wrong IM user name or password. */
    public static final int INVALID_PASSWORD_USERNAME = 2;
    /** Not logged in. */
    public static final int NOT_LOGGED_IN = 3;
    /** A file could not be copied or downloaded. */
    public static final int FILE_DOWNLOAD_FAILED = 4;
}
