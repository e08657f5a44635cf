// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

/** A command message's content: the action the backend tells of (not kept in any conversation). */
public class CmdMessageBody extends MessageBody {
    public String action;

    public CmdMessageBody(String action) {
        this.action = action;
    }
}
