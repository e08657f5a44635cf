// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import java.io.File;

/** Any file (document, archive...). */
public class NormalFileMessageBody extends FileMessageBody {
    private long fileSize;

    public NormalFileMessageBody(File file) {
        super(file);
        fileSize = file.length();
    }

    /** Size in bytes. */
    public long getFileSize() {
        return fileSize;
    }
}
