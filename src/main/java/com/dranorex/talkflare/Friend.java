/*
 * Immutable record of a contact's name, ident and visibility status, set once in the constructor
 * and read through getters.
 */
package com.dranorex.talkflare;

import java.util.ArrayList;

public class Friend {

    private static int lastContactId = 0;

    private String mName;
    private String mIdent;
    private String mVisStatus;

    public Friend(String name, String ident, String visStatus) {
        this.mName = name;
        this.mIdent = ident;
        this.mVisStatus = visStatus;
    }

    public String getName() {
        return mName;
    }

    public String getIdent() {
        return mIdent;
    }

    public String getVisStatus() {
        return mVisStatus;
    }

    /**
     * Returns a new, empty list on every call, which callers fill themselves.
     */
    public static ArrayList<Friend> createFriendsList() {
        ArrayList<Friend> friends = new ArrayList<Friend>();

        return friends;
    }
}
