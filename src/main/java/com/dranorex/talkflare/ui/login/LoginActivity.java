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
 * Sign-in and register screen. It finishes once the user is signed in; a failure shows the
 * login-failed message and keeps the screen open.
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

        // LoginDataSource waits for Firebase, so each call runs on a worker thread and its result
        // comes back to the main thread.
        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                new Thread(() -> {
                    Result<FirebaseUser> result = loginDataSource.login(username, password);
                    runOnUiThread(() -> showLoginResult(result));
                }).start();
            }
        });
        findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = usernameEditText.getText().toString();
                String password = passwordEditText.getText().toString();
                String name = nameEditText.getText().toString();
                // MainActivity gives the new account its picture when the sign-in reaches its
                // listener, which can come before the result does.
                SoftStorage.RegPfpState = true;
                new Thread(() -> {
                    Result<FirebaseUser> result = loginDataSource.register(username, password, name);
                    runOnUiThread(() -> {
                        if (!(result instanceof Result.Success)) {
                            SoftStorage.RegPfpState = false;
                        }
                        showLoginResult(result);
                    });
                }).start();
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
