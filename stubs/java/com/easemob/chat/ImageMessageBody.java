// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import java.io.File;

/** A picture. */
public class ImageMessageBody extends FileMessageBody {
    private String thumbnailUrl;

    public ImageMessageBody(File imageFile) {
        super(imageFile);
    }

    /** Where the thumbnail is kept (the picture itself here). */
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
