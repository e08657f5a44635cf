// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import java.io.File;

/**
 * Content backed by a file. localUrl is the file on this device; remoteUrl where the IM store keeps
 * it (file:// or http URL), from which a receiver downloads it.
 */
public abstract class FileMessageBody extends MessageBody {
    private String fileName;
    private String localUrl;
    private String remoteUrl;
    private String secret;

    protected FileMessageBody(File file) {
        if (file != null) {
            fileName = file.getName();
            localUrl = file.getAbsolutePath();
        }
    }

    public String getFileName() {
        return fileName;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    public void setRemoteUrl(String remoteUrl) {
        this.remoteUrl = remoteUrl;
    }

    /** Access secret for the remote file; null in this stand-in (no secrets needed). */
    public String getSecret() {
        return secret;
    }
}
