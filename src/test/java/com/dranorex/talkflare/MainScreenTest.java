/*
 * Drives the main screen of a signed-in user through AppTestBase by picking spinner positions,
 * typing into the custom boxes and clicking buttons. It then reads what the app wrote under the
 * user's node in the in-memory database. Each test starts from newProcess, so nothing stored by
 * one test reaches the next.
 */
package com.dranorex.talkflare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;

import java.util.Collections;

public class MainScreenTest extends AppTestBase {

    @Test
    public void flareSendsTheChosenMoodsAndCircle() {
        MainActivity activity = launchSignedIn();
        // Positions index each spinner's entries: mood 1, talk 2 and circle 1 must come out below
        // as Bored, Game and Family.
        select(R.id.moodSpinner, 1);
        select(R.id.talkSpinner, 2);
        select(R.id.circleSpinner, 1);
        click(activity.findViewById(R.id.flareButton));
        assertEquals("Bored", storedForUser("mood"));
        assertEquals("Game", storedForUser("chatmood"));
        assertEquals("Family", storedForUser("group"));
        assertEquals(true, storedForUser("active"));
        // The flare also writes the messaging id, which must equal the token that sign-in kept in
        // SoftStorage.
        assertEquals(SoftStorage.Token, storedForUser("messagingid"));
    }

    @Test
    public void customChoicesOpenTheirBoxesAndSendTypedText() {
        MainActivity activity = launchSignedIn();
        EditText moodBox = activity.findViewById(R.id.moodInputBox);
        EditText talkBox = activity.findViewById(R.id.talkInputBox);
        View moodRow = activity.findViewById(R.id.moodSpinnerContainer);
        // Position 3 opens the typed-text box; animate lets the fade and slide finish before
        // alpha, focus and translation are read.
        select(R.id.moodSpinner, 3);
        animate();
        assertEquals(1f, moodBox.getAlpha(), 0f);
        assertTrue(moodBox.isFocusable());
        // The mood box alone puts the mood row at -70; opening the talk box then moves it a
        // further 70, to -140, and puts the talk row at -70.
        assertEquals(-70f, moodRow.getTranslationY(), 0f);

        select(R.id.talkSpinner, 3);
        animate();
        assertEquals(1f, talkBox.getAlpha(), 0f);
        assertEquals(-140f, moodRow.getTranslationY(), 0f);
        assertEquals(-70f, activity.findViewById(R.id.talkSpinnerContainer).getTranslationY(), 0f);
        moodBox.setText("Sunny");
        talkBox.setText("Walk and talk");
        click(activity.findViewById(R.id.flareButton));
        assertEquals("Sunny", storedForUser("mood"));
        assertEquals("Walk and talk", storedForUser("chatmood"));

        // Back at position 0 the mood box fades out and loses focus, and only its own shift is
        // undone, so the row returns to -70. The flare then sends the spinner's Happy and keeps
        // the typed talk text.
        select(R.id.moodSpinner, 0);
        animate();
        assertEquals(0f, moodBox.getAlpha(), 0f);
        assertFalse(moodBox.isFocusable());
        assertEquals(-70f, moodRow.getTranslationY(), 0f);
        click(activity.findViewById(R.id.flareButton));
        assertEquals("Happy", storedForUser("mood"));
        assertEquals("Walk and talk", storedForUser("chatmood"));
    }

    @Test
    public void availabilityIsWrittenOnlyWhenItFlips() {
        launchSignedIn();
        // Nothing is written at launch; the positions below show that 0 and 1 both mean available
        // and 2 means not.
        assertNull(storedForUser("available"));
        select(R.id.stateSpinner, 2);
        assertEquals(false, storedForUser("available"));
        select(R.id.stateSpinner, 1);
        assertEquals(true, storedForUser("available"));
        // The value is cleared by hand so the next step can show that moving from 1 to 0 writes
        // nothing, since availability does not flip.
        FirebaseDatabase.getInstance().getReference("users/" + FirebaseAuth.getInstance().getUid() + "/available").setValue(null);
        select(R.id.stateSpinner, 0);
        assertNull(storedForUser("available"));
    }

    @Test
    public void quickAddSendsCircleRequestAndIgnoresInputWithoutIdent() {
        MainActivity activity = launchSignedIn();
        click(activity.findViewById(R.id.circleMenuButton));
        // Position 2 on this spinner picks the circle stored as work.
        select(R.id.spinner2, 2);
        EditText input = activity.findViewById(R.id.quickAddUsernameInput);
        View add = activity.findViewById(R.id.quickAddButton);

        // Input without '#', or with a '.' that no database key may hold, writes nothing and
        // leaves the button clickable.
        for (String malformed : new String[] {"name", "dr.who#42"}) {
            input.setText(malformed);
            click(add);
            assertNull(storedForUser("circles"));
            assertNull(storedForUser("processUsername"));
            assertTrue(add.isClickable());
        }

        input.setText("name#42");
        click(add);
        // The key holds '_' where the input had '#', a character a path may not contain; after the
        // request is sent the button is no longer clickable.
        assertEquals(Collections.singletonMap("status", 2), storedForUser("circles/work/name_42"));
        assertEquals("name#42", storedForUser("processUsername"));
        assertEquals("work", storedForUser("processCircle"));
        assertEquals(true, storedForUser("friendUpdate"));
        assertEquals("Circle Request Sent!", snackbarText());
        assertFalse(add.isClickable());
    }
}
