/*
 * Covers two things MainActivity reacts to. One is data messages handed to NotificationWatchdog,
 * which must show a snackbar only while the activity is resumed. The other is the version record
 * written to the database before launch, which can show an update notice and disable the buttons.
 */
package com.dranorex.talkflare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PushAndUpdateTest extends AppTestBase {

    @Test
    public void dataMessageShowsNotificationSnackbarOnlyWhileInFront() {
        MainActivity activity = launchSignedIn();
        NotificationWatchdog watchdog = Robolectric.buildService(NotificationWatchdog.class).create().get();
        // This message carries data; the first message sent below has only a notification body and
        // must show nothing.
        RemoteMessage dataMessage = new RemoteMessage("sender", Collections.singletonMap("from", "ada#42"), null);

        watchdog.onMessageReceived(new RemoteMessage("sender", Collections.emptyMap(), "Hello"));
        idle();
        assertNull(snackbarText());
        // While the activity is paused, a data message shows no snackbar.
        main.pause();
        watchdog.onMessageReceived(dataMessage);
        idle();
        assertNull(snackbarText());

        main.resume();
        watchdog.onMessageReceived(dataMessage);
        idle();
        // The sender ada#42 gives the text "Test", with the person icon at the start of the line
        // and the snackbar_icon_padding gap.
        assertEquals("Test", snackbarText());
        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals(R.drawable.person_48x48, shadowOf(text.getCompoundDrawables()[0]).getCreatedFromResId());
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.snackbar_icon_padding), text.getCompoundDrawablePadding());
    }

    /**
     * The flags are Objects so that both booleans and strings can be tried; the record is written
     * before launch so the startup check sees it.
     */
    private MainActivity launchWithVersion(String versionname, Object required, Object available) {
        Map<String, Object> version = new HashMap<>();
        version.put("versionname", versionname);
        version.put("required", required);
        version.put("available", available);
        FirebaseDatabase.getInstance().getReference("version").setValue(version);
        return launchSignedIn();
    }

    @Test
    public void requiredUpdateStopsTheButtons() {
        MainActivity activity = launchWithVersion("2.0", true, true);
        assertEquals("TalkFlare requires an update - the app will not function without updating.", snackbarText());
        assertFalse(activity.findViewById(R.id.flareButton).isClickable());
        assertFalse(activity.findViewById(R.id.circleMenuButton).isClickable());
        assertFalse(activity.findViewById(R.id.action_settings).isClickable());
    }

    @Test
    public void optionalSameAndMissingVersions() throws Exception {
        // String flags act like booleans here: "false" for required and "true" for available give
        // the optional notice.
        launchWithVersion("2.0", "false", "true");
        assertEquals("An update is available.", snackbarText());

        // newProcess clears the database and auth singletons, so the next launch sees only the
        // next record.
        newProcess();
        // Version name 1.0, which this test takes to be the installed one, shows nothing even with
        // both flags set, and the buttons stay live.
        MainActivity activity = launchWithVersion("1.0", "true", "true");
        assertNull(snackbarText());
        assertTrue(activity.findViewById(R.id.flareButton).isClickable());

        // With no version record at all, launch shows no snackbar.
        newProcess();
        launchSignedIn();
        assertNull(snackbarText());
    }
}
