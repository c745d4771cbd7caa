/*
 * Shows the circle page, where the user picks a circle from a spinner and types name#ident to send
 * a circle request. The spinner's choice is kept in SoftStorage.circlePageCircleStorage, and the
 * quick-add handler reads it when tapped, so a request goes to the circle selected last. A valid
 * request writes a FriendRequest under the user's own database node, along with the
 * processUsername and processCircle fields and a friendUpdate flag set to true.
 */
package com.dranorex.talkflare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class ThirdFragment extends Fragment {

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.circle_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.quickAddButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Disabled to block repeat taps while the tap is handled; only the rejected-input
                // path below turns it back on.
                clickedView.setClickable(false);
                FirebaseAuth fbAuth = FirebaseAuth.getInstance();
                DatabaseReference Database = FirebaseDatabase.getInstance().getReference();
                EditText QuickAddUsername = view.findViewById(R.id.quickAddUsernameInput);
                // Example: "ann#48#x" splits into ["ann", "48", "x"]; the entry key uses only the
                // first two parts, giving ann_48, while processUsername stores the full text.
                String[] nameAndIdent = QuickAddUsername.getText().toString().split("#");
                // Input must have the form name#ident, without a character that database keys
                // forbid
                if (nameAndIdent.length < 2 || (nameAndIdent[0] + nameAndIdent[1]).matches("(?s).*[.$\\[\\]/].*")) {
                    clickedView.setClickable(true);
                    return;
                }
                FriendRequest friendRequest = new FriendRequest(2);
                // Every write below goes under users/<uid>, and the request entry sits at
                // circles/<lowercased circle>/<name_ident>.
                DatabaseReference fbUserRef = Database.child("users").child(fbAuth.getUid());
                fbUserRef.child("circles")
                        .child(SoftStorage.circlePageCircleStorage.toLowerCase())
                        .child(nameAndIdent[0] + "_" + nameAndIdent[1])
                        .setValue(friendRequest);
                fbUserRef.child("processUsername")
                        .setValue(QuickAddUsername.getText().toString());
                fbUserRef.child("processCircle")
                        .setValue(SoftStorage.circlePageCircleStorage.toLowerCase());
                // Each setValue is sent on its own with no completion listener, so the Snackbar
                // shows without waiting for any write to succeed.
                fbUserRef.child("friendUpdate").setValue(true);
                Snackbar.make(view, "Circle Request Sent!", Snackbar.LENGTH_LONG).show();
            }
        });
        Spinner circleSpinner = view.findViewById(R.id.spinner2);
        circleSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the item text unchanged; the quick-add handler lowercases it when it
                // builds the database path.
                SoftStorage.circlePageCircleStorage = adapterView.getItemAtPosition(i).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
}
