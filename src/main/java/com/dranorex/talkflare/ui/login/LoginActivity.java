package com.dranorex.talkflare.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dranorex.talkflare.R;
import com.dranorex.talkflare.SoftStorage;
import com.dranorex.talkflare.data.LoginDataSource;
import com.dranorex.talkflare.data.Result;
import com.google.firebase.auth.FirebaseUser;

/**
 * Sign-in and register screen. It finishes once the call is made; MainActivity's auth listener
 * then decides whether the user is signed in.
 */
public class LoginActivity extends AppCompatActivity {
    private final LoginDataSource loginDataSource = new LoginDataSource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText usernameEditText = findViewById(R.id.username);
        EditText passwordEditText = findViewById(R.id.password);
        EditText nameEditText = findViewById(R.id.name);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoginResult(loginDataSource.login(usernameEditText.getText().toString(),
                        passwordEditText.getText().toString()));
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Result<FirebaseUser> result = loginDataSource.register(usernameEditText.getText().toString(),
                        passwordEditText.getText().toString(), nameEditText.getText().toString());
                // MainActivity gives the new account its picture when the sign-in reaches its listener.
                SoftStorage.RegPfpState = result instanceof Result.Success;
                showLoginResult(result);
            }
        });
    }

    private void showLoginResult(Result<FirebaseUser> result) {
        LoginResult loginResult = result instanceof Result.Success
                ? new LoginResult(((Result.Success<FirebaseUser>) result).getData())
                : new LoginResult(R.string.login_failed);
        if (loginResult.getError() != null) {
            Toast.makeText(getApplicationContext(), loginResult.getError(), Toast.LENGTH_SHORT).show();
            return;
        }
        finish();
    }
}
