/*
 * Signs a player in on the Parse server with the entered username and password, or opens the
 * sign-up screen. A click on the login button shows a progress overlay and starts an asynchronous
 * login. The callback hides the overlay and then either opens Nearby or shows the server's error
 * text as a toast. The two text fields are read only when the button is clicked, so the values
 * sent are whatever they hold at that moment.
 */
package hu.obtedex.magyar.argo;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseUser;

/**
 * Login screen: the server checks the username and password. It is also the only way into SignUp.
 */
public class Login extends AppCompatActivity {

    /**
     * Kept as fields because the click handler reads them later, after onCreate has returned.
     */
    EditText usernameTxt, passwordTxt;
    /**
     * Full-screen overlay that is visible only while a login request is running.
     */
    FrameLayout progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Typeface font = Typeface
                .createFromAsset(getAssets(), "helsinki.ttf");

        progressbar=(FrameLayout)findViewById(R.id.progressbar);
        getSupportActionBar().hide();

        usernameTxt=(EditText)findViewById(R.id.usernameTxt);
        usernameTxt.setTypeface(font);
        passwordTxt=(EditText)findViewById(R.id.passwordTxt);
        passwordTxt.setTypeface(font);
        // Tints the field backgrounds white with SRC_ATOP, which keeps each drawable's shape but
        // replaces its colour.
        usernameTxt.getBackground()
                .setColorFilter(
                        Color.parseColor("#ffffff"),
                        PorterDuff.Mode.SRC_ATOP);
        passwordTxt.getBackground()
                .setColorFilter(
                        Color.parseColor("#ffffff"),
                        PorterDuff.Mode.SRC_ATOP);

        Button loginBtn = (Button) findViewById(R.id.loginButt);
        loginBtn.setTypeface(font);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                progressbar.setVisibility(View.VISIBLE);
                // The callback runs on the main thread once the server answers, so it can change
                // views and start activities directly.
                ParseUser.logInInBackground(usernameTxt.getText().toString(), passwordTxt.getText().toString(), new LogInCallback() {
                    @Override
                    public void done(ParseUser user, ParseException e) {
                        // Hidden before the branch, so the overlay goes away after both a success
                        // and a failure.
                        progressbar.setVisibility(View.GONE);
                        if (e == null) {
                            // Login is not finished, so Back from Nearby returns to this screen.
                            startActivity(new Intent(Login.this, Nearby.class));
                        } else {
                            // Shows the server's message unchanged, for example "Invalid
                            // username/password." after a wrong password.
                            Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            }
        });

        Button signUpBtn = (Button) findViewById(R.id.signUpButt);
        signUpBtn.setTypeface(font);
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(Login.this, SignUp.class));
            }
        });
    }
}
