/*
 * Holds an IM contact whose username is fixed at construction. The nick stays null until setNick
 * is called.
 */
package com.bc.shuifu.activity.chat.chatui.domain;

/**
 * IM联系人：IM用户名和昵称
 */
public class User {

    private String username;

    private String nick;

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
