/*
 * Stand-in for UmengUpdateListener of the Umeng update SDK (com.umeng.update), which no registry
 * serves here.
 */
package com.umeng.update;

/** Told the result of an update check (UpdateStatus). */
public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
