/*
 * Inflates the settings layout, then wires its two buttons once the view exists. Log out signs out
 * through a new LoginDataSource. Change password opens a changePasswordContainerFragment as a
 * dialog through the parent fragment manager.
 */
package com.dranorex.talkflare;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dranorex.talkflare.data.LoginDataSource;

/**
 * Settings screen: log out, and the change-password dialog.
 */
public class SecondFragment extends Fragment {

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_second, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // MainActivity's auth listener brings the login screen back once signed out.
        view.findViewById(R.id.logoutButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new LoginDataSource().logout();
            }
        });
        view.findViewById(R.id.changePasswordButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown under the tag "changePassword"; SettingsTest finds it as the
                // latest dialog and reads its text.
                new changePasswordContainerFragment().show(getParentFragmentManager(), "changePassword");
            }
        });
    }
}
