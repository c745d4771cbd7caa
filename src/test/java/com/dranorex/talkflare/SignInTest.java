/*
 * Walks through sign-in and registration from a fresh process. MainActivity starts the login
 * screen when no one is signed in, and submit types into LoginActivity and waits for it to finish
 * or toast. The tests then check the auth stub's current user, the database record and the
 * messaging token.
 */
package com.dranorex.talkflare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.dranorex.talkflare.data.LoginDataSource;
import com.dranorex.talkflare.ui.login.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class SignInTest extends AppTestBase {

    /**
     * Leaves an account in the stub's memory but no current user, so launch asks for sign-in.
     */
    private void accountExistsSignedOut() {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, PASSWORD);
        FirebaseAuth.getInstance().signOut();
    }

    @Test
    public void signedOutStartAsksForSignInAndSignInShowsMainScreen() {
        accountExistsSignedOut();
        MainActivity activity = launch();
        LoginActivity login = openLogin();
        submit(login, R.id.login, EMAIL, PASSWORD, "");
        // A successful login closes the login screen by itself.
        assertTrue(login.isFinishing());
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        backToMain();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNotNull(activity.getSupportActionBar());
        assertTrue(activity.findViewById(R.id.flareButton).isShown());
    }

    @Test
    public void signInStoresMessagingToken() {
        launchSignedIn();
        // The token must land both under messagingid and in SoftStorage.Token.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertEquals(token, storedForUser("messagingid"));
        assertEquals(token, SoftStorage.Token);
    }

    @Test
    public void emptyFieldWrongPasswordAndTakenEmailShowTheError() {
        accountExistsSignedOut();
        launch();
        LoginActivity login = openLogin();
        // Four attempts fail in different ways: empty password, empty email, wrong password and a
        // taken email. Each must add one toast, four in all.
        submit(login, R.id.login, EMAIL, "", "");
        assertEquals(login.getString(R.string.login_failed), ShadowToast.getTextOfLatestToast());
        submit(login, R.id.register, "", PASSWORD, "Ada");
        submit(login, R.id.login, EMAIL, "wrong", "");
        submit(login, R.id.register, EMAIL, PASSWORD, "Ada");
        assertEquals(4, ShadowToast.shownToastCount());
        // Register sets RegPfpState before its call, and the failure resets it.
        assertFalse(SoftStorage.RegPfpState);
        assertFalse(login.isFinishing());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void offlineStartWarnsAndCarriesOn() {
        // With no active network the app warns at launch but still opens the login screen.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        launch();
        assertEquals("You are offline. Talkflare requires an internet connection to work.", snackbarText());
        openLogin();
    }

    @Test
    public void registerCreatesAccountRecordAndPicture() {
        launch();
        // Two registrations in one process check that each account gets its own record and that
        // MainActivity is a new instance afterwards.
        for (String name : new String[] {"Ada", "Grace"}) {
            MainActivity before = main.get();
            // Cleared each round so the later assertion shows this registration set it.
            SoftStorage.NewRegister = false;
            LoginActivity login = openLogin();
            assertNull(shadowOf(before).getNextStartedActivity());
            submit(login, R.id.register, name.toLowerCase() + "@example.com", PASSWORD, name);

            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
            assertEquals(name, user.getDisplayName());
            // The picture must be one of thirteen icons, numbered 0 to 12.
            assertTrue(user.getPhotoUrl().toString().matches("www\\.app-icons\\.example/appContent/newUserIcons/([0-9]|1[0-2])\\.png"));
            Map<?, ?> record = (Map<?, ?>) stored("users/" + user.getUid());
            String ident = (String) record.get("ident");
            // The ident is one to four digits and is joined to the name with '#' in prettyUser.
            assertTrue(ident.matches("[0-9]{1,4}"));
            assertEquals(name, record.get("username"));
            assertEquals(name + "#" + ident, record.get("prettyUser"));
            // The flare fields start as N/A and both flags as false.
            assertEquals("N/A", record.get("mood"));
            assertEquals("N/A", record.get("chatmood"));
            assertEquals("N/A", record.get("group"));
            assertEquals(false, record.get("active"));
            assertEquals(false, record.get("friendUpdate"));
            assertEquals(user.getUid(), record.get("authid"));
            assertEquals(FirebaseMessaging.getInstance().getToken().getResult(), record.get("messagingid"));
            assertTrue(SoftStorage.NewRegister);
            assertNotSame(before, main.get());

            // Signing out makes MainActivity start a new login screen for the next round.
            new LoginDataSource().logout();
            idle();
        }
    }
}
