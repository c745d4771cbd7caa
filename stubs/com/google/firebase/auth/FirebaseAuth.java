// Stand-in for Firebase Authentication's client (a sign-in service that can't be had here).
// Accounts live in memory for the process; e-mail and password sign-in only.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FirebaseUser currentUser;

    /**
     * Unlike the real client, this needs no initialized Firebase app, and its accounts last only
     * for the process.
     */
    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public String getUid() {
        return currentUser == null ? null : currentUser.getUid();
    }

    /** The listener is called once on the main thread when added, and then at every sign-in and sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        mainHandler.post(() -> listener.onAuthStateChanged(this));
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        requireNonEmpty(email, password);
        if (accounts.containsKey(email)) {
            // The real client fails with its own FirebaseAuthException subclasses; here these
            // failures are plain IllegalStateExceptions.
            return Tasks.forException(new IllegalStateException("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        accounts.put(email, new FirebaseUser(UUID.randomUUID().toString().replace("-", "")));
        return signInWithEmailAndPassword(email, password);
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        requireNonEmpty(email, password);
        if (!accounts.containsKey(email)) {
            return Tasks.forException(new IllegalStateException("There is no user record corresponding to this identifier."));
        }
        if (!passwords.get(email).equals(password)) {
            return Tasks.forException(new IllegalStateException("The password is invalid."));
        }
        setCurrentUser(accounts.get(email));
        // The task is already complete when it is returned, whereas the real one completes after a
        // server round trip.
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public void signOut() {
        setCurrentUser(null);
    }

    private void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        // Posted before the caller can add its listeners to the returned task, so these run first.
        for (AuthStateListener listener : new ArrayList<>(listeners)) {
            mainHandler.post(() -> listener.onAuthStateChanged(this));
        }
    }

    private static void requireNonEmpty(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
    }
}
