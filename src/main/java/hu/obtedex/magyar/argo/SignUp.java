/*
 * Registers a new account from a username and two password entries. The sign-up button checks that
 * all three fields are filled and that both passwords match, showing a styled alert if either
 * check fails. When both pass, it shows the progress overlay, hides the keyboard and calls
 * ParseUser.signUpInBackground. Success opens Nearby; failure hides the overlay and shows a toast,
 * with a fixed message when the username is taken.
 */
package hu.obtedex.magyar.argo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

public class SignUp extends AppCompatActivity {

    TextView regiterNow;
    /**
     * confirmPasswordTxt is bound to the fullnameTxt view and is compared with passwordTxt before
     * sign-up.
     */
    EditText usernameTxt,passwordTxt,confirmPasswordTxt;
    /**
     * Overlay shown while the sign-up request runs and hidden again in both outcomes of its
     * callback.
     */
    FrameLayout progressbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up);
        super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Typeface font = Typeface
                .createFromAsset(getAssets(), "helsinki.ttf");

        progressbar=(FrameLayout)findViewById(R.id.progressbar);

        // Enables the home item, which onOptionsItemSelected handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);



        ScrollView sv = (ScrollView) findViewById(R.id.scrollViewSignUp);
        sv.setVerticalScrollBarEnabled(false);
        sv.setHorizontalScrollBarEnabled(false);


        getSupportActionBar().setTitle("Regisztráció");
        getSupportActionBar().hide();

        usernameTxt=(EditText)findViewById(R.id.usernameTxt2);
        usernameTxt.setTypeface(font);
        passwordTxt=(EditText)findViewById(R.id.passwordTxt2);
        passwordTxt.setTypeface(font);
        confirmPasswordTxt=(EditText)findViewById(R.id.fullnameTxt);
        confirmPasswordTxt.setTypeface(font);




        regiterNow=(TextView)findViewById(R.id.registerNowTextView);
        regiterNow.setTypeface(font);
        // SRC_ATOP tints each field background white only where the background already draws,
        // keeping its shape.
        usernameTxt.getBackground()
                .setColorFilter(
                        Color.parseColor("#ffffff"),
                        PorterDuff.Mode.SRC_ATOP);
        passwordTxt.getBackground()
                .setColorFilter(
                        Color.parseColor("#ffffff"),
                        PorterDuff.Mode.SRC_ATOP);
        confirmPasswordTxt.getBackground()
                .setColorFilter(
                        Color.parseColor("#ffffff"),
                        PorterDuff.Mode.SRC_ATOP);

        Button signUpBtn = (Button) findViewById(R.id.signUpButt2);
        signUpBtn.setTypeface(font);
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Both passwords are read once here and compared with equals, so any difference,
                // including letter case or spaces, counts as a mismatch.
                String password = passwordTxt.getText().toString();
                String confirmpass = confirmPasswordTxt.getText().toString();

                // matches("") is a full regex match against an empty pattern, so it is true only
                // for empty text; a field holding just spaces passes this check.
                if (usernameTxt.getText().toString().matches("")
                        || passwordTxt.getText().toString().matches("")
                        || confirmPasswordTxt.getText().toString().matches(""))
                {
                    AlertDialog dialog = new AlertDialog.Builder(SignUp.this)
                            .setMessage("Minden adatot meg kell adni!")
                            .setPositiveButton("OKÉ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            })
                            .create();
                    dialog.setTitle(R.string.app_name);
                    dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                    dialog.setIcon(R.drawable.logo);
                    // Styling follows show() because the dialog's message, button and title views
                    // exist only once it is shown; the OKÉ button just closes the dialog.
                    dialog.show();

                    TextView messageText = (TextView)dialog.getWindow().findViewById(android.R.id.message);
                    messageText.setTextColor(getResources().getColor(R.color.grey));
                    Button button1Text = (Button)dialog.getWindow().findViewById(android.R.id.button1);
                    button1Text.setTextColor(getResources().getColor(R.color.red));
                    Button button2Text = (Button)dialog.getWindow().findViewById(android.R.id.button2);
                    button2Text.setTextColor(getResources().getColor(R.color.red));
                    Button button3Text = (Button)dialog.getWindow().findViewById(android.R.id.button3);
                    TextView alertTitle = (TextView) dialog.getWindow().findViewById(R.id.alertTitle);
                    alertTitle.setTextColor(getResources().getColor(R.color.grey));

                    Typeface tf = Typeface.createFromAsset(getAssets(),"helsinki.ttf");
                    messageText.setTypeface(tf);
                    messageText.setPadding(100, 50, 50, 0);
                    alertTitle.setTypeface(tf);
                    button1Text.setTypeface(tf);
                    button1Text.setTextSize(16);
                    button2Text.setTypeface(tf);
                    button2Text.setTextSize(16);
                    button3Text.setTypeface(tf);
                    button3Text.setTextSize(16);
                }
                else
                {
                    if(password.equals(confirmpass))
                    {
                        // The overlay is shown before the request starts, and both branches of the
                        // callback hide it again.
                        progressbar.setVisibility(View.VISIBLE);
                        dismisskeyboard();
                        ParseUser user = new ParseUser();

                        // Username and password are taken from the fields as typed, without
                        // trimming.
                        user.setUsername(usernameTxt.getText().toString());
                        user.setPassword(passwordTxt.getText().toString());

                        user.signUpInBackground(new SignUpCallback() {



                            @Override
                            public void done(ParseException e) {
                                // On success Nearby is started, but this activity is not finished,
                                // so Back returns to this screen.
                                if (e == null) {

                                    progressbar.setVisibility(View.GONE);
                                    Intent i = new Intent(SignUp.this,Nearby.class);
                                    startActivity(i);
                                } else {

                                    progressbar.setVisibility(View.GONE);
                                    // A USERNAME_TAKEN error gets its own message; any other error
                                    // shows the exception's message text.
                                    Toast.makeText(getApplicationContext(), e.getCode() == ParseException.USERNAME_TAKEN ? "Ez a felhasználónév már foglalt!" : e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });

                    }
                    else
                    {
                        // Reached when all fields are filled but the passwords differ; the alert
                        // is styled the same way as the empty-field one.
                        AlertDialog dialog = new AlertDialog.Builder(SignUp.this)
                                .setMessage("A jelszavak nem egyeznek!")
                                .setPositiveButton("OKÉ", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int whichButton) {

                                    }
                                })
                                .create();
                        dialog.setTitle(R.string.app_name);
                        dialog.getWindow().setBackgroundDrawableResource(R.color.white);
                        dialog.setIcon(R.drawable.logo);
                        dialog.show();

                        TextView messageText = (TextView)dialog.getWindow().findViewById(android.R.id.message);
                        messageText.setTextColor(getResources().getColor(R.color.grey));
                        Button button1Text = (Button)dialog.getWindow().findViewById(android.R.id.button1);
                        button1Text.setTextColor(getResources().getColor(R.color.red));
                        Button button2Text = (Button)dialog.getWindow().findViewById(android.R.id.button2);
                        button2Text.setTextColor(getResources().getColor(R.color.red));
                        Button button3Text = (Button)dialog.getWindow().findViewById(android.R.id.button3);
                        TextView alertTitle = (TextView) dialog.getWindow().findViewById(R.id.alertTitle);
                        alertTitle.setTextColor(getResources().getColor(R.color.grey));

                        Typeface tf = Typeface.createFromAsset(getAssets(),"helsinki.ttf");
                        messageText.setTypeface(tf);
                        messageText.setPadding(100, 50, 50, 0);
                        alertTitle.setTypeface(tf);
                        button1Text.setTypeface(tf);
                        button1Text.setTextSize(16);
                        button2Text.setTypeface(tf);
                        button2Text.setTextSize(16);
                        button3Text.setTypeface(tf);
                        button3Text.setTextSize(16);
                    }
                }

            }
        });


    }

    /**
     * Hides the soft keyboard using each field's window token. The fields share the activity's
     * window, so the calls hide it whichever field had focus.
     */
    public void dismisskeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(usernameTxt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordTxt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(confirmPasswordTxt.getWindowToken(), 0);
    }


    /**
     * The home item closes this screen; any other item falls through to default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home: {
                finish();
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }


}
