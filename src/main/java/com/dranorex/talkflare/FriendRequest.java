/*
 * Holds one integer status, set in the constructor and publicly writable.
 */
package com.dranorex.talkflare;

public class FriendRequest {
    public int status;
    public FriendRequest(int inputStatus){
        status = inputStatus;
    }
}
