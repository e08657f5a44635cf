// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.exceptions;

/** Checked exception of the IM stand-in (missing attribute, unavailable service). */
public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
