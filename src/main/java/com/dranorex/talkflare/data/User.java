/*
 * Record written to users/<uid> in the Realtime Database, with its public fields as the stored
 * keys. Building one reads the signed-in Firebase user for authid and SoftStorage.Token for
 * messagingid.
 */
package com.dranorex.talkflare.data;

import com.google.firebase.auth.FirebaseAuth;
import com.dranorex.talkflare.SoftStorage;

public class User {
    public String username;
    public String ident;
    public String prettyUser;
    public String mood = "N/A";
    public String chatmood = "N/A";
    public String group = "N/A";
    public boolean active = false;
    public boolean friendUpdate = false;
    public String authid = FirebaseAuth.getInstance().getCurrentUser().getUid();
    public String messagingid = SoftStorage.Token;

    public User(String username, String ident) {
        this.username = username;
        this.ident = ident;
        // Example: username ann with ident 42 gives prettyUser ann#42.
        this.prettyUser = username + "#" + ident;
    }
}
