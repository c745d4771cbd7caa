/*
 * Lets the signed-in user pick a mood, a talk type, a circle and a busy state, and publishes them
 * to the Firebase Realtime Database under users/<uid>. Spinner listeners copy each selection into
 * static SoftStorage fields. Choosing an entry whose text contains "Custom" calls animateOpen to
 * reveal a free-text box, and leaving one calls animateClose. The flare button then writes all
 * fields at once, using the typed text while a custom box is open and the spinner value otherwise.
 * The state spinner writes only the available flag, and only when it flips, while the SoftStorage
 * open flags set both what the flare writes and how far the animations shift each row.
 */
package com.dranorex.talkflare;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class FirstFragment extends Fragment {

    /**
     * The view is inflated without attaching it, because the fragment manager adds it to container
     * itself.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_first, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Each click rewrites every field the fragment owns for the current user. setValue on a
        // child replaces only that child, so other fields under the user node keep their values.
        view.findViewById(R.id.flareButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Gets Firebase Instance and connects into the Database
                FirebaseAuth auth = FirebaseAuth.getInstance();
                FirebaseDatabase db = FirebaseDatabase.getInstance();
                DatabaseReference postRef = db.getReference();
                // The key is the current user's uid, so the path is users/<uid>, the same node
                // MainActivity writes messagingid to.
                DatabaseReference userFile = postRef.child("users").child(auth.getUid());
                //Updates the User file
                userFile.child("messagingid").setValue(SoftStorage.Token);
                // While the custom box is open, moodStorage holds the "Custom" spinner entry
                // itself, so the typed text is sent instead.
                if(SoftStorage.moodOpen) {
                    // getView() is needed because the click parameter named view is the button,
                    // not the fragment root that holds the input box.
                    EditText editTextBox = getView().findViewById(R.id.moodInputBox);
                    userFile.child("mood").setValue(editTextBox.getText().toString());
                } else {
                    userFile.child("mood").setValue(SoftStorage.moodStorage);
                }
                // This follows the same rule as mood: the typed talk text is sent only while the
                // talk custom box is open.
                if(SoftStorage.talkOpen) {
                    EditText editTextBox = getView().findViewById(R.id.talkInputBox);
                    userFile.child("chatmood").setValue(editTextBox.getText().toString());
                } else {
                    userFile.child("chatmood").setValue(SoftStorage.talkStorage);
                }
                // group takes the circle spinner's last selection, and active is set true on every
                // flare.
                userFile.child("group").setValue(SoftStorage.circleStorage);
                userFile.child("active").setValue(true);
            }
        });

        view.findViewById(R.id.circleMenuButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Circle management is reached only through this navigation action from the
                // fragment's own NavController.
                NavHostFragment.findNavController(FirstFragment.this)
                        .navigate(R.id.action_FirstFragment_to_thirdFragment);
            }
        });

        //Find and store variables for each spinner object, so we can ask questions later
        Spinner moodSpinner = view.findViewById(R.id.moodSpinner);
        Spinner talkTypeSpinner = view.findViewById(R.id.talkSpinner);
        Spinner circleSpinner = view.findViewById(R.id.circleSpinner);
        Spinner stateSpinner = view.findViewById(R.id.stateSpinner);

        // Listen for when sub-choice option "Custom..." is selected
        moodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selection = parent.getItemAtPosition(pos).toString();
                // The close runs only when leaving a custom entry. For example, "Custom..."
                // followed by "Happy" closes the box, while "Happy" followed by "Custom..." does
                // not. moodStorage must not be null here, since isEmpty is called on it.
                if(!SoftStorage.moodStorage.isEmpty() && SoftStorage.moodStorage.contains("Custom") && !selection.contains("Custom")) {
                    animateClose(1);
                }
                // The check above must read the previous selection before this overwrite.
                SoftStorage.moodStorage = selection;
                // Picking a custom entry while the box is already open calls animateOpen again,
                // which replays the fade from 0 to 1.
                if(selection.contains("Custom")){
                    animateOpen(1);
                }
            }

            public void onNothingSelected(AdapterView<?> parent) {}
        });

        talkTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selection = parent.getItemAtPosition(pos).toString();
                // This uses the same close-then-store-then-open order as the mood spinner, with
                // index 2 for the talk elements.
                if(!SoftStorage.talkStorage.isEmpty() && SoftStorage.talkStorage.contains("Custom") && !selection.contains("Custom")){
                    animateClose(2);
                }
                SoftStorage.talkStorage = selection;
                if(selection.contains("Custom")){
                    animateOpen(2);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Listen for any circle selection event and update storage.
        circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selection = parent.getItemAtPosition(pos).toString();
                // The circle is only stored here and reaches the database on the next flare click.
                SoftStorage.circleStorage = selection;
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });

        // Listen for when state selection event and update status on backend and storage.
        stateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                String selection = parent.getItemAtPosition(pos).toString();
                // Any entry whose text contains "Busy" marks the user unavailable, and every other
                // entry marks them available.
                if(selection.contains("Busy")) {
                    // SoftStorage.available records the last value sent, so the database is
                    // written only when it changes. For example, Busy followed by Busy again
                    // writes once.
                    if(SoftStorage.available) {
                        SoftStorage.available = false;
                        FirebaseAuth auth = FirebaseAuth.getInstance();
                        FirebaseDatabase db = FirebaseDatabase.getInstance();
                        DatabaseReference postRef = db.getReference();
                        DatabaseReference userFile = postRef.child("users").child(auth.getUid());
                        userFile.child("available").setValue(false);
                    }
                } else {
                    if(!SoftStorage.available) {
                        SoftStorage.available = true;
                        FirebaseAuth auth = FirebaseAuth.getInstance();
                        FirebaseDatabase db = FirebaseDatabase.getInstance();
                        DatabaseReference postRef = db.getReference();
                        DatabaseReference userFile = postRef.child("users").child(auth.getUid());
                        userFile.child("available").setValue(true);
                    }
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    // Animates removal of the provided sub-choice and it's respective spacer.
    public void animateClose(int triggerState) {
        // A triggerState other than 1 or 2 does nothing. For 1, the mood row settles at -70 px if
        // the talk box stays open, since that box still needs room, and at 0 otherwise.
        if(triggerState == 1){
            SoftStorage.moodOpen = false;

            EditText editTextBox = getView().findViewById(R.id.moodInputBox);
            // Focus is removed so the faded, transparent box cannot take typing.
            editTextBox.setFocusable(false);
            editTextBox.setFocusableInTouchMode(false);

            // With a single value, ofFloat animates from the view's current translationY to this
            // target, in pixels.
            ObjectAnimator moodTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodSpinnerContainer), "translationY", 0f - (SoftStorage.talkOpen ? 1 : 0) * 70f);
            ObjectAnimator moodPreTextTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodPreTitle), "translationY", 0f - (SoftStorage.talkOpen ? 1 : 0) * 70f);
            ObjectAnimator moodTextInputAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodInputBox), "alpha", 1f, 0f);
            // All animators share 500 ms and are started together, so the rows move in step with
            // the fade.
            moodTranslationAnimator.setDuration(500);
            moodPreTextTranslationAnimator.setDuration(500);
            moodTextInputAnimator.setDuration(500);
            moodTranslationAnimator.start();
            moodPreTextTranslationAnimator.start();
            moodTextInputAnimator.start();

        } else if (triggerState == 2){
            // The flag is cleared before the offsets below are computed, although they read only
            // moodOpen.
            SoftStorage.talkOpen = false;

            EditText editTextBox = getView().findViewById(R.id.talkInputBox);
            editTextBox.setFocusable(false);
            editTextBox.setFocusableInTouchMode(false);

            // 0f minus any flag times 0f is 0, so the talk container and title always return to 0.
            ObjectAnimator talkTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.talkSpinnerContainer), "translationY", 0f - (SoftStorage.moodOpen ? 1 : 0) * 0f);
            ObjectAnimator talkPreTextTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.talkPreTitle), "translationY", 0f - (SoftStorage.moodOpen ? 1 : 0) * 0f);
            ObjectAnimator talkTextInputAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.talkInputBox), "alpha", 1f, 0f);
            Log.i("Test", String.valueOf((SoftStorage.moodOpen ? 1 : 0) * 70f));
            // Mood offsets here depend only on the mood flag: open gives -70 and closed gives 0,
            // which matches animateOpen(1) with the talk box closed.
            ObjectAnimator moodTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodSpinnerContainer), "translationY", 0f - (SoftStorage.moodOpen ? 1 : 0) * 70f);
            ObjectAnimator moodPreTextTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodPreTitle), "translationY", 0f - (SoftStorage.moodOpen ? 1 : 0) * 70f);
            // The mood input box returns to 0 in both cases, undoing the -70 px lift from
            // animateOpen(2).
            ObjectAnimator moodTextInputTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodInputBox), "translationY", 0f - (SoftStorage.moodOpen ? 1 : 0) * 0f);
            talkTranslationAnimator.setDuration(500);
            talkPreTextTranslationAnimator.setDuration(500);
            talkTextInputAnimator.setDuration(500);
            moodTranslationAnimator.setDuration(500);
            moodPreTextTranslationAnimator.setDuration(500);
            moodTextInputTranslationAnimator.setDuration(500);
            talkTranslationAnimator.start();
            talkPreTextTranslationAnimator.start();
            talkTextInputAnimator.start();
            moodTranslationAnimator.start();
            moodPreTextTranslationAnimator.start();
            moodTextInputTranslationAnimator.start();
        }
    }

    // Animates reveal of the provided sub-choice and it's respective spacer.
    public void animateOpen(int triggerState) {
        // Each open custom box lifts the mood row by 70 px. Opening mood with the talk box closed
        // gives -70, and with it open gives -140.
        if(triggerState == 1){
            SoftStorage.moodOpen = true;

            EditText editTextBox = getView().findViewById(R.id.moodInputBox);
            // Focusability is restored first because requestFocus below does nothing on a view
            // that cannot take focus.
            editTextBox.setFocusable(true);
            editTextBox.setFocusableInTouchMode(true);

            ObjectAnimator moodTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodSpinnerContainer), "translationY", (1f + (SoftStorage.talkOpen ? 1 : 0)) * -70f);
            ObjectAnimator moodPreTextTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodPreTitle), "translationY", (1f + (SoftStorage.talkOpen ? 1 : 0)) * -70f);
            ObjectAnimator moodTextInputAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodInputBox), "alpha", 0f, 1f);
            moodTranslationAnimator.setDuration(500);
            moodPreTextTranslationAnimator.setDuration(500);
            moodTextInputAnimator.setDuration(500);
            moodTranslationAnimator.start();
            moodPreTextTranslationAnimator.start();
            moodTextInputAnimator.start();
            // Focus moves into the revealed box so the user can type at once.
            editTextBox.requestFocus();

        } else if (triggerState == 2){
            // Setting the flag does not change the mood math below, which reads only moodOpen.
            SoftStorage.talkOpen = true;

            EditText editTextBox = getView().findViewById(R.id.talkInputBox);
            editTextBox.setFocusable(true);
            editTextBox.setFocusableInTouchMode(true);

            // The talk row always rises a fixed 70 px.
            ObjectAnimator talkTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.talkSpinnerContainer), "translationY", -70f);
            ObjectAnimator talkPreTextTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.talkPreTitle), "translationY", -70f);
            ObjectAnimator talkTextInputAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.talkInputBox), "alpha", 0f, 1f);
            // The mood row rises 70 px for the talk box plus 70 px if the mood box is also open,
            // so with mood open it reaches -140.
            ObjectAnimator moodTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodSpinnerContainer), "translationY", (1f + (SoftStorage.moodOpen ? 1 : 0)) * -70f);
            ObjectAnimator moodPreTextTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodPreTitle), "translationY", (1f + (SoftStorage.moodOpen ? 1 : 0)) * -70f);
            // The mood input box rises with its row, staying under the mood spinner when the talk
            // box opens.
            ObjectAnimator moodTextInputTranslationAnimator = ObjectAnimator.ofFloat(getView().findViewById(R.id.moodInputBox), "translationY", -70f);
            talkTranslationAnimator.setDuration(500);
            talkPreTextTranslationAnimator.setDuration(500);
            talkTextInputAnimator.setDuration(500);
            moodTranslationAnimator.setDuration(500);
            moodPreTextTranslationAnimator.setDuration(500);
            moodTextInputTranslationAnimator.setDuration(500);
            talkTranslationAnimator.start();
            talkPreTextTranslationAnimator.start();
            talkTextInputAnimator.start();
            moodTranslationAnimator.start();
            moodPreTextTranslationAnimator.start();
            moodTextInputTranslationAnimator.start();
            // As in the mood branch, focus lands in the newly shown talk box.
            editTextBox.requestFocus();
        }
    }
}
