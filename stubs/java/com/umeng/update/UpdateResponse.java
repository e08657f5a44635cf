/*
 * Stand-in for UpdateResponse of the Umeng update SDK (com.umeng.update), which no registry
 * serves here: what an update check found.
 */
package com.umeng.update;

/** The newest version an update check found (none here). */
public class UpdateResponse {
}
