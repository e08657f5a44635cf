// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import java.io.File;

/** A video with its thumbnail. */
public class VideoMessageBody extends FileMessageBody {
    private String localThumb;
    private String thumbnailUrl;
    private int length;
    private long fileLength;

    public VideoMessageBody(File videoFile, String localThumb, int length, long fileLength) {
        super(videoFile);
        this.localThumb = localThumb;
        this.length = length;
        this.fileLength = fileLength;
    }

    public String getLocalThumb() {
        return localThumb;
    }

    public void setLocalThumb(String localThumb) {
        this.localThumb = localThumb;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }

}
