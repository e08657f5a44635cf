// Stand-in for the IM SDK (com.easemob): written from the app's callers; not the real SDK.
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

/** Content of a message; Parcelable so a screen can hand one on in an Intent. */
public abstract class MessageBody implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(EMChatServer.GSON.toJson(this, MessageBody.class));
    }

    public static final Creator<MessageBody> CREATOR = new Creator<MessageBody>() {
        @Override
        public MessageBody createFromParcel(Parcel in) {
            return EMChatServer.GSON.fromJson(in.readString(), MessageBody.class);
        }

        @Override
        public MessageBody[] newArray(int size) {
            return new MessageBody[size];
        }
    };
}
