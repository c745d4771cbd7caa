/*
 * Opens settings from the toolbar and checks the buttons of SecondFragment. Change password must
 * show a dialog. Log out must bring the login screen back once, and signing in again must return
 * to the main screen without asking again.
 */
package com.dranorex.talkflare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.dranorex.talkflare.ui.login.LoginActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    @Test
    public void settingsOpensFromEveryScreenAndShowsChangePassword() {
        MainActivity activity = launchSignedIn();
        NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
        click(activity.findViewById(R.id.action_settings));
        assertEquals(R.id.SecondFragment, navController.getCurrentDestination().getId());
        // Popping back to the start lets the second path reach settings from the circle menu.
        navController.popBackStack();
        idle();
        click(activity.findViewById(R.id.circleMenuButton));
        click(activity.findViewById(R.id.action_settings));
        assertEquals(R.id.SecondFragment, navController.getCurrentDestination().getId());

        click(activity.findViewById(R.id.changePasswordButton));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first child of the dialog's content must be a TextView holding the change_password
        // text.
        TextView content = (TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getString(R.string.change_password), content.getText().toString());
    }

    @Test
    public void logOutBringsLoginBackOnceAndSigningInReturns() {
        MainActivity activity = launchSignedIn();
        backToMain();
        click(activity.findViewById(R.id.action_settings));
        click(activity.findViewById(R.id.logoutButton));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        LoginActivity login = openLogin();
        // The sign-out starts exactly one login screen; no second intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());

        submit(login, R.id.login, EMAIL, PASSWORD, "");
        backToMain();
        assertNotNull(FirebaseAuth.getInstance().getCurrentUser());
        // Signing in and coming back must not start the login screen again.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
