/*
 * Wraps Firebase Authentication for sign-in, registration and sign-out. Login and register block
 * on the auth task with Tasks.await, so they must run off the main thread. Each returns a Result
 * that is either Success with the FirebaseUser or Error with the cause wrapped in an IOException.
 * Success listeners store the user in SoftStorage.currentUser, and registration relies on that
 * value to set the display name and to write a users/<uid> record with a random ident.
 */
package com.dranorex.talkflare.data;

import android.util.Log;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.gson.Gson;
import com.dranorex.talkflare.SoftStorage;

import java.io.IOException;
import java.util.Random;

/**
 * Class that handles authentication w/ login credentials and retrieves user information.
 */
public class LoginDataSource {
    /**
     * Supplies the ident that follows '#' in a registered name; nextInt(10000) gives 0 to 9999
     * with no leading zeros, so 42 becomes "42".
     */
    Random rand = new Random();
    Gson gson = new Gson();
    public Result<FirebaseUser> login(String username, String password) {

        // Waits for the auth result, so it must run off the main thread. A failure, whether the
        // call fails to start or the auth request fails, reaches the catch.
        try {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            AuthResult result = Tasks.await(firebaseAuth.
                    signInWithEmailAndPassword(username, password).
                    addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            Log.w("AuthManager", "SignIn Was Canceled");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("AuthManager", "SignIn Failed: " + e.toString());
                        }
                    }).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            // Stores the user as a shared side effect; the returned Success
                            // carries the user taken from the awaited result.
                            SoftStorage.currentUser = authResult.getUser();
                        }
                    }));
            return new Result.Success<>(result.getUser());
        } catch (Exception e) {
            return new Result.Error(new IOException("Error logging in", e));
        }
    }

    /**
     * The username argument is used as the account's email address; prettyName becomes both the
     * display name and the database username.
     */
    public Result<FirebaseUser> register(String username, String password, String prettyName) {
        try {
            FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
            AuthResult result = Tasks.await(firebaseAuth.
                    createUserWithEmailAndPassword(username, password).
                    addOnCanceledListener(new OnCanceledListener() {
                        @Override
                        public void onCanceled() {
                            Log.w("AuthManager", "SignIn Was Canceled");
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e("AuthManager", "SignIn Failed: " + e.toString());
                        }
                    }).addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                        @Override
                        public void onSuccess(AuthResult authResult) {
                            SoftStorage.currentUser = authResult.getUser();
                            // Both calls read SoftStorage.currentUser, so they must come after the
                            // assignment above; each starts its own asynchronous write, and
                            // register does not wait for either.
                            RegisterUsername(prettyName);
                            RegisterDatabaseEntry(prettyName);
                        }
                    }));
            return new Result.Success<>(result.getUser());
        } catch (Exception e) {
            return new Result.Error(new IOException("Error logging in", e));
        }

    }

    public void logout() {
        FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
        // Signs out of Firebase only; SoftStorage.currentUser keeps its last value.
        firebaseAuth.signOut();
    }

    /**
     * Needs SoftStorage.currentUser to be set; nothing returns the outcome to the caller, and only
     * a successful update is logged.
     */
    public void RegisterUsername(String username) {
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setDisplayName(username)
                .build();
        SoftStorage.currentUser.updateProfile(profileUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            Log.d("AuthManagement", "User profile updated.");
                        }
                    }
                });
    }

    public void RegisterDatabaseEntry(String username){
        DatabaseReference mRef = FirebaseDatabase.getInstance().getReference();
        // The ident is random in 0 to 9999, and setValue replaces whatever was stored at
        // users/<uid>. User's field initializers read the current auth user and SoftStorage.Token,
        // so both should be set before this runs.
        User user = new User(username,String.valueOf(rand.nextInt(10000)));
        mRef.child("users").child(SoftStorage.currentUser.getUid()).setValue(user);
    }
}
