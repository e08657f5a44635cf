/*
 * Stand-in for UpdateResponse of the Umeng update SDK (com.umeng.update), which no registry
 * serves here: what an update check found.
 */
package com.umeng.update;

/** The newest version an update check found. */
public class UpdateResponse {

    /** Name of the newest version. */
    public String version;
    /** What changed in it. */
    public String updateLog;
}
