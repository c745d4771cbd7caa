/*
 * Dialog fragment that only inflates the change-password container layout as its content; it wires
 * up no views or listeners of its own.
 */
package com.dranorex.talkflare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

public class changePasswordContainerFragment extends DialogFragment {
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.change_password_container_fragment, container, false);
    }
}
