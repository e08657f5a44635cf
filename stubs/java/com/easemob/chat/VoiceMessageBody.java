// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import java.io.File;

/** A voice recording. */
public class VoiceMessageBody extends FileMessageBody {
    private int length;

    public VoiceMessageBody(File voiceFile, int length) {
        super(voiceFile);
        this.length = length;
    }

    /** Length in seconds. */
    public int getLength() {
        return length;
    }
}
