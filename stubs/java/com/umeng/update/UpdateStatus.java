/*
 * Stand-in for UpdateStatus of the Umeng update SDK (com.umeng.update), which no registry serves
 * here: the status codes the app's listener switches on.
 */
package com.umeng.update;

/** Results of an update check. */
public class UpdateStatus {
    /** A newer version exists. */
    public static final int Yes = 0;
    /** This version is the newest. */
    public static final int No = 1;
}
