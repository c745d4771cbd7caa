package com.dranorex.talkflare;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dranorex.talkflare.ui.login.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

/** Starts the app as a user would and reads what it shows and stores. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String EMAIL = "ada@example.com";
    static final String PASSWORD = "secret1";

    ActivityController<MainActivity> main;

    /** A new process for each test: no accounts, an empty database, no snackbar on screen. */
    @Before
    public void newProcess() throws Exception {
        for (String[] singleton : new String[][] {{FirebaseAuth.class.getName(), "instance"},
                {FirebaseDatabase.class.getName(), "instance"},
                {"com.google.android.material.snackbar.SnackbarManager", "snackbarManager"}}) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        SoftStorage.moodStorage = SoftStorage.talkStorage = SoftStorage.circleStorage = "";
        SoftStorage.circlePageCircleStorage = "";
        SoftStorage.moodOpen = SoftStorage.talkOpen = SoftStorage.RegPfpState = SoftStorage.NewRegister = false;
        SoftStorage.available = true;
        SoftStorage.Token = null;
    }

    MainActivity launch() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main.get();
    }

    MainActivity launchSignedIn() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, PASSWORD);
        return launch();
    }

    /** The screen MainActivity asked for, which must be the login screen. */
    LoginActivity openLogin() {
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    void submit(LoginActivity login, int buttonId, String email, String password, String name) {
        ((EditText) login.findViewById(R.id.username)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        ((EditText) login.findViewById(R.id.name)).setText(name);
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(buttonId).performClick();
        // The call runs on a worker thread; its result either closes the screen or shows a toast.
        long deadline = System.currentTimeMillis() + 5000;
        while (!login.isFinishing() && ShadowToast.shownToastCount() == toasts && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
        }
        idle();
    }

    /** MainActivity in front again after the login screen. */
    void backToMain() {
        main.pause().stop().restart().resume();
        idle();
    }

    void click(View view) {
        view.performClick();
        idle();
    }

    void select(int spinnerId, int position) {
        ((Spinner) main.get().findViewById(spinnerId)).setSelection(position);
        idle();
    }

    /** Runs what is queued, and the next frames, where the toolbar rebuilds its menu. */
    static void idle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the 500 ms animations run to their end. */
    static void animate() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    static Object stored(String path) {
        return FirebaseDatabase.getInstance().getReference(path).get().getResult().getValue();
    }

    static Object storedForUser(String child) {
        return stored("users/" + FirebaseAuth.getInstance().getUid() + "/" + child);
    }

    String snackbarText() {
        TextView text = main.get().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }
}
