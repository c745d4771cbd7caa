package com.dranorex.talkflare;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.FirebaseMessaging;
import com.dranorex.talkflare.ui.login.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Host activity. It sends signed-out users to LoginActivity and gives newly registered users a
 * random profile picture. It also shows a snackbar when the app's notification broadcast arrives.
 */
public class MainActivity extends AppCompatActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Queued behind the toolbar's first menu build, so the settings item is there to disable.
        toolbar.post(this::CheckForUpdate);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.i("Test", "Reached Option Selection");
        // Handle action bar item clicks here.
        int id = item.getItemId();
        Log.i("Test", String.valueOf(id));
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            NavController navController = Navigation.findNavController(findViewById(R.id.nav_host_fragment));
            navController.navigate(R.id.action_FirstFragment_to_SecondFragment);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The MenuItem parameter matches the form used by a menu item's onClick attribute; it
     * navigates the same way as the settings item.
     */
    public void openSettings(MenuItem item) {
        NavController navController = Navigation.findNavController(findViewById(R.id.nav_host_fragment));
        navController.navigate(R.id.action_FirstFragment_to_SecondFragment);
    }

    FirebaseAuth auth;
    FirebaseAuth.AuthStateListener authStateListener;
    FirebaseUser user;
    boolean signedIn;

    @Override
    public void onStart() {
        super.onStart();
        ConnectivityManager connMgr = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        boolean isConnected = false;
        // Any active or connecting network counts, not only Wi-Fi. Being offline only shows a
        // warning; startup carries on.
        if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
            isConnected = true;
        }
        if (!isConnected) {
            Snackbar.make(findViewById(R.id.toolbar).getRootView(), "You are offline. Talkflare requires an internet connection to work.", Snackbar.LENGTH_LONG).show();
        }

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference reference = database.getReference();

        //UserData for known signed in user
        auth = FirebaseAuth.getInstance();
        // Each start listens anew, so the current state is checked again; the listener of the
        // previous start goes first, or one sign-out would start LoginActivity once per start.
        if (authStateListener != null) {
            auth.removeAuthStateListener(authStateListener);
        }
        //ListenFOr when user auth data changes (Logged in/out/sessionData)
        authStateListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                Log.i("AuthManagement", "Auth State Changed");
                // Comparison is by reference. The signedIn update runs only when the current user
                // object differs from the last one seen. signedIn becomes true only for a change
                // to a non-null user, and only then is the messaging token fetched.
                if(auth.getCurrentUser() != user) {
                    Log.i("AuthManagement", "UserData does not match, checking sign in state.");
                    signedIn = user != auth.getCurrentUser() && auth.getCurrentUser() != null;
                    user = auth.getCurrentUser();
                    // Gets token for messaging
                    if (signedIn) {
                        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if (!task.isSuccessful()) {
                                    Log.w("FCM", "Fetching FCM registration token failed", task.getException());
                                    return;
                                }
                                String token = task.getResult();
                                SoftStorage.Token = token;
                                reference.child("users").child(auth.getCurrentUser().getUid()).child("messagingid").setValue(token);
                            }
                        });
                    }
                }

                /*
                    Checks the temporary state flags in SoftStorage once the sign in state is known
                */
                Log.i("AuthManagement", "Finished up login check, moving to temporary state checks");
                // RegPfpState is cleared first so that a later auth event cannot assign a second
                // picture.
                if(signedIn && SoftStorage.RegPfpState == true){
                    // If user has just registered and requires profile assignment.
                    SoftStorage.RegPfpState = false;
                    FirebaseDatabase database = FirebaseDatabase.getInstance();
                    DatabaseReference userFile = database.getReference("users").child(auth.getCurrentUser().getUid());
                    Map<String, Object> PfpDataUpdate = new HashMap<>();
                    Random rand = new Random();
                    // nextInt(13) returns 0 to 12, so file names run from 0.png to 12.png, each
                    // with a matching _large.png.
                    int randomPfp = rand.nextInt(13);
                    Log.i("Test", String.valueOf(randomPfp));
                    SoftStorage.pfpuristring = "www.app-icons.example/appContent/newUserIcons/" + String.valueOf(randomPfp) + ".png";
                    Log.i("Test", SoftStorage.pfpuristring);
                    PfpDataUpdate.put("pfpurl", "www.app-icons.example/appContent/newUserIcons/" + String.valueOf(randomPfp) + ".png");
                    PfpDataUpdate.put("largepfpurl", "www.app-icons.example/appContent/newUserIcons/" + String.valueOf(randomPfp) + "_large.png");
                    //Sets the contents of the firebase user file with the new user profile url results.
                    userFile.setValue(PfpDataUpdate).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            updateProfilePicture();
                        }
                    });
                } else if(!signedIn) {
                    // If user has not logged in at all, route user to the auth activity/fragments
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        };
        auth.addAuthStateListener(authStateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authStateListener != null) {
            auth.removeAuthStateListener(authStateListener);
        }
    }

    /*
    Shows a snackbar when a notification broadcast is received.
     */
    private BroadcastReceiver snackbarNotifReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSnackbarNotification();
        }
    };

    // Broadcast registration on app resume.
    @Override
    public void onResume() {
        // Registering here and unregistering in onPause keeps the receiver active only while in
        // the foreground. The pair must stay balanced: unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(NotificationWatchdog.BROADCAST_ACTION);
        registerReceiver(snackbarNotifReceiver, filter);
    }

    // Broadcast deregistration on app pause.
    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(snackbarNotifReceiver);
    }

    /**
     * The completion callback runs on success or failure. Either way it sets NewRegister and
     * recreates the activity, which runs onStart and the auth check again.
     */
    public void updateProfilePicture() {
        //Sets the assigned profile picture on the signed in user, then reloads the activity
        UserProfileChangeRequest profileUpdates = new UserProfileChangeRequest.Builder()
                .setPhotoUri(Uri.parse(SoftStorage.pfpuristring))
                .build();

        user.updateProfile(profileUpdates)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        SoftStorage.NewRegister = true;
                        MainActivity.super.recreate();
                    }
                });
    }


    public void CheckForUpdate(){
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference versionData = database.getReference().child("version");
        versionData.get().addOnSuccessListener(new OnSuccessListener<DataSnapshot>() {
            @Override
            public void onSuccess(DataSnapshot versionSnapshot) {
                try {
                    String currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    if(!currentVersion.equals(String.valueOf(versionSnapshot.child("versionname").getValue()))){
                        //Version Mismatch:
                        //Checks whether update is required
                        if("true".equals(String.valueOf(versionSnapshot.child("required").getValue()))){
                            //Version is required
                            Snackbar.make(findViewById(android.R.id.content).getRootView().findViewById(R.id.nav_host_fragment), "TalkFlare requires an update - the app will not function without updating.", Snackbar.LENGTH_INDEFINITE).show();
                            Log.i("UpdateChecker", "Essential Update Found.");
                            findViewById(R.id.flareButton).setClickable(false);
                            findViewById(R.id.circleMenuButton).setClickable(false);
                            findViewById(R.id.action_settings).setClickable(false);
                        } else {
                            if("true".equals(String.valueOf(versionSnapshot.child("available").getValue()))){
                                //Version is optional
                                Snackbar.make(findViewById(android.R.id.content).getRootView().findViewById(R.id.nav_host_fragment), "An update is available.", Snackbar.LENGTH_SHORT).show();
                                Log.i("UpdateChecker", "Optional Update Found.");
                            }
                        }
                    } else {
                        Log.i("UpdateChecker", "Up to Date.");
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    //Context Not Found
                }
            }
        });
    }

    /**
     * The message text is fixed. The person icon is drawn at the left of the text; the zeros mean
     * no icon on the other sides.
     */
    public void showSnackbarNotification(){
        //Text to display in the notification snackbar
        String notifText = "Test";
        Snackbar notifSnackbar = Snackbar.make(findViewById(android.R.id.content).getRootView().findViewById(R.id.nav_host_fragment), notifText, Snackbar.LENGTH_LONG);
        TextView notificationTextView = notifSnackbar.getView().findViewById(R.id.snackbar_text);
        notificationTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.person_48x48,0,0, 0);
        notificationTextView.setCompoundDrawablePadding(getResources().getDimensionPixelOffset(R.dimen.snackbar_icon_padding));
        notifSnackbar.show();
    }
}
