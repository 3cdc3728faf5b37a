/*
 * Shows the signed-in Parse user's profile screen: the username as the action bar title, an
 * editable full name and a points and stolen-count summary, plus buttons that open other screens,
 * share the stats as text, save the edited name, log out or delete the account. The Parse user is
 * read once into currUser, and every handler reads or writes that same object. Logout and deletion
 * go through a confirmation dialog and show the progressbar overlay while the background call
 * runs, then start Login. Camera and gallery picks both come back through onActivityResult, told
 * apart by the CAMERA and GALLERY request codes.
 */
package hu.obtedex.magyar.argo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.parse.DeleteCallback;
import com.parse.LogOutCallback;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.io.IOException;

public class Account extends AppCompatActivity {

    /**
     * Full-screen overlay made visible before each Parse background call and hidden again in that
     * call's callback.
     */
    FrameLayout progressbar;
    LinearLayout refreshButton, shareButton, downloadButton, howitworksButton, logoutButton, deleteacountButton, garageButton;
    /**
     * Read once when the activity instance is built, so it holds whoever was signed in at that
     * moment; showUserData, shareUser, refreshUser and deleteAccountAlert all use this reference
     * instead of asking Parse again.
     */
    ParseUser currUser = ParseUser.getCurrentUser();
    TextView textView4, textView5, textView6, textView7, textView8, textView10, textView11, textView12, textView777;

    MarshMallowPermission marshMallowPermission = new MarshMallowPermission(Account.this);
    /**
     * Request codes passed to startActivityForResult; onActivityResult compares requestCode with
     * them to tell a camera capture (0) from a gallery pick (1), so the two values must stay
     * distinct.
     */
    int CAMERA = 0, GALLERY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before every findViewById below, which look views up in this inflated layout.
        setContentView(R.layout.account);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // The same font asset is loaded again in showUserData and in each dialog method; each call
        // builds a new Typeface from the file.
        Typeface helsinki = Typeface.createFromAsset(getAssets(),"helsinki.ttf");

        progressbar = (FrameLayout) findViewById(R.id.progressbar);
        refreshButton = (LinearLayout) findViewById(R.id.refreshButton);
        shareButton = (LinearLayout) findViewById(R.id.shareButton);
        downloadButton = (LinearLayout) findViewById(R.id.downloadButton);
        howitworksButton = (LinearLayout) findViewById(R.id.howitworksButton);
        logoutButton = (LinearLayout) findViewById(R.id.logoutButton);
        deleteacountButton = (LinearLayout) findViewById(R.id.deleteacountButton);
        garageButton = (LinearLayout) findViewById(R.id.garageButton);

        garageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Account.this, MonstersCatched.class));
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // refreshUser saves the edited full name to the server; it does not reload the
                // user.
                refreshUser();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareUser();
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The market: scheme is handled by an installed store app, which opens a publisher
                // search.
                Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://search?q=pub:\"ExamplePublisher\""));
                startActivity(goToMarket);
            }
        });

        howitworksButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Account.this, HowItWorks.class));
            }
        });

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signoutAlert();
            }
        });

        deleteacountButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteAccountAlert();
            }
        });

        // configuring the views
        textView4 = (TextView) findViewById(R.id.textView4);
        textView4.setTypeface(helsinki);
        textView5 = (TextView) findViewById(R.id.textView5);
        textView5.setTypeface(helsinki);
        textView6 = (TextView) findViewById(R.id.textView6);
        textView6.setTypeface(helsinki);
        textView10 = (TextView) findViewById(R.id.textView10);
        textView10.setTypeface(helsinki);
        textView7 = (TextView) findViewById(R.id.textView7);
        textView7.setTypeface(helsinki);
        textView8 = (TextView) findViewById(R.id.textView8);
        textView8.setTypeface(helsinki);
        textView11 = (TextView) findViewById(R.id.textView11);
        textView11.setTypeface(helsinki);
        textView12 = (TextView) findViewById(R.id.textView12);
        textView12.setTypeface(helsinki);
        textView777 = (TextView) findViewById(R.id.textView777);
        textView777.setTypeface(helsinki);

        // Color.parseColor accepts the #RRGGBB form used here and throws IllegalArgumentException
        // on a malformed string.
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC3F0C")));

        // Each tab starts another activity without finishing this one, so Back returns to this
        // screen.
        Button tab_topten = (Button) findViewById(R.id.tab_topten);
        Button tab_nearby = (Button) findViewById(R.id.tab_nearby);
        tab_topten.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Account.this, TopTen.class));
            }
        });

        tab_nearby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Account.this, Nearby.class));
            }
        });

        // Runs last in onCreate, after setContentView, since it looks up fnTxt and yourStatsTxt in
        // the layout.
        showUserData();
    }

    /**
     * Asks for confirmation, then deletes the Parse user object; only after a successful delete
     * does it log out and open Login. On a failed delete the overlay is hidden and Parse's error
     * message is toasted, and the user stays on this screen still signed in.
     */
    private void deleteAccountAlert() {
        final AlertDialog alert = new AlertDialog.Builder(Account.this)
                .setMessage("Biztos, hogy törölni szeretnéd a fiókot? Ezzel minden adatod elvész!")
                .setPositiveButton("FIÓK TÖRLÉSE", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        progressbar.setVisibility(View.VISIBLE);
                        currUser.deleteInBackground(new DeleteCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e == null) {
                                    // The logout callback does not check its own exception: Login
                                    // is opened whether or not logout reported an error.
                                    ParseUser.logOutInBackground(new LogOutCallback() {
                                        @Override
                                        public void done(ParseException e) {
                                            progressbar.setVisibility(View.GONE);
                                            startActivity(new Intent(Account.this, Login.class));
                                        }
                                    });
                                } else {
                                    progressbar.setVisibility(View.GONE);
                                    Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }})
                .setNegativeButton("MÉGSE",new android.content.DialogInterface.OnClickListener(){
                    // The negative button adds no action of its own; AlertDialog dismisses itself
                    // after a button click.
                    @Override
                    public void onClick(DialogInterface dialog,int which){

                    }
                }).create();

        alert.setTitle(R.string.app_name);
        alert.getWindow().setBackgroundDrawableResource(R.color.white);
        alert.setIcon(R.drawable.logo);
        // The styling below needs show() first, because the dialog builds its message, button and
        // title views only when shown; before that these lookups would find nothing.
        alert.show();

        TextView messageText = (TextView)alert.getWindow().findViewById(android.R.id.message);
        messageText.setTextColor(getResources().getColor(R.color.grey));

        // In AlertDialog's layout button1 is the positive button and button2 the negative one;
        // both get red text.
        Button button1 = (Button)alert.getWindow().findViewById(android.R.id.button1);
        button1.setTextColor(getResources().getColor(R.color.red));

        Button button2 = (Button)alert.getWindow().findViewById(android.R.id.button2);
        button2.setTextColor(getResources().getColor(R.color.red));

        Button button3 = (Button)alert.getWindow().findViewById(android.R.id.button3);

        TextView titleText = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
        titleText.setTextColor(getResources().getColor(R.color.grey));

        Typeface helsinki = Typeface.createFromAsset(getAssets(),"helsinki.ttf");

        messageText.setTypeface(helsinki);
        // Padding in pixels is left 100, top 50, right 50, bottom 0, so the message is indented
        // more on the left.
        messageText.setPadding(100, 50, 50, 0);
        titleText.setTypeface(helsinki);

        button1.setTypeface(helsinki);
        // Single-argument setTextSize uses scaled pixels, so 16 grows or shrinks with the device
        // font-size setting.
        button1.setTextSize(16);
        button2.setTypeface(helsinki);
        button2.setTextSize(16);
        button3.setTypeface(helsinki);
        button3.setTextSize(16);
    }

    /**
     * Same dialog look as deleteAccountAlert, but the positive action only logs out and then opens
     * Login whatever the logout callback reports.
     */
    private void signoutAlert(){
        final AlertDialog alert = new AlertDialog.Builder(Account.this)
                .setMessage("Biztos, hogy ki szeretnél lépni?")
                .setPositiveButton("KILÉPÉS", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        progressbar.setVisibility(View.VISIBLE);
                        ParseUser.logOutInBackground(new LogOutCallback() {
                            @Override
                            public void done(ParseException e) {
                                progressbar.setVisibility(View.GONE);
                                startActivity(new Intent(Account.this, Login.class));
                            }
                        });
                    }})
                .setNegativeButton("MÉGSE",new android.content.DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog,int which){

                    }
                }).create();

        alert.setTitle(R.string.app_name);
        alert.getWindow().setBackgroundDrawableResource(R.color.white);
        alert.setIcon(R.drawable.logo);
        alert.show();

        TextView messageText = (TextView)alert.getWindow().findViewById(android.R.id.message);
        messageText.setTextColor(getResources().getColor(R.color.grey));

        Button button1 = (Button)alert.getWindow().findViewById(android.R.id.button1);
        button1.setTextColor(getResources().getColor(R.color.red));

        Button button2 = (Button)alert.getWindow().findViewById(android.R.id.button2);
        button2.setTextColor(getResources().getColor(R.color.red));

        Button button3 = (Button)alert.getWindow().findViewById(android.R.id.button3);

        TextView titleText = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
        titleText.setTextColor(getResources().getColor(R.color.grey));

        Typeface helsinki = Typeface.createFromAsset(getAssets(),"helsinki.ttf");

        messageText.setTypeface(helsinki);
        messageText.setPadding(100, 50, 50, 0);
        titleText.setTypeface(helsinki);

        button1.setTypeface(helsinki);
        button1.setTextSize(16);
        button2.setTypeface(helsinki);
        button2.setTextSize(16);
        button3.setTypeface(helsinki);
        button3.setTextSize(16);
    }

    /**
     * Fills the profile from currUser's local fields without fetching from the server, so it shows
     * the values as last loaded or put on this object.
     */
    void showUserData() {
        Typeface helsinki = Typeface.createFromAsset(getAssets(),"helsinki.ttf");

        // toolbar title
        String username = currUser.getString(Configs.USER_USERNAME);
        // toUpperCase uses the device's default locale.
        getSupportActionBar().setTitle(username.toUpperCase());

        EditText fnTxt = (EditText) findViewById(R.id.fnTxt);
        // The field shows USER_FULLNAME, where refreshUser() writes its text.
        fnTxt.setText(currUser.getString(Configs.USER_FULLNAME));
        fnTxt.setTypeface(helsinki);
        // SRC_ATOP keeps the EditText background's shape, such as its underline, and paints it
        // white.
        fnTxt.getBackground().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);

        TextView yourStatsTxt = (TextView) findViewById(R.id.yourStatsTxt);
        int monstersCatched = 0;
        int points = 0;

        // A field that was never set gives null and leaves the default 0; the cast expects the
        // stored number to be an Integer.
        if (currUser.getNumber(Configs.USER_MONSTERS_CATCHED) != null){
            monstersCatched = (Integer) currUser.getNumber(Configs.USER_MONSTERS_CATCHED);
        }

        if (currUser.getNumber(Configs.USER_POINTS) != null){
            points = (Integer) currUser.getNumber(Configs.USER_POINTS);
        }

        // The parts are joined with no separators of their own: 120 points and 3 caught give 120,
        // then the points string, then 3, then the stolen string, so any spacing must come from
        // the string resources.
        String stats = points + getString(R.string.points) + monstersCatched + getString(R.string.stolen);
        yourStatsTxt.setText(stats);
        yourStatsTxt.setTypeface(helsinki);
    }

    /**
     * Builds a plain-text ACTION_SEND and lets the user pick the target app in a chooser; the
     * counts are read as in showUserData and default to 0.
     */
    public void shareUser() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);

        int monstersCatched = 0;
        int points = 0;

        if (currUser.getNumber(Configs.USER_MONSTERS_CATCHED) != null){
            monstersCatched = (Integer) currUser.getNumber(Configs.USER_MONSTERS_CATCHED);
        }

        if (currUser.getNumber(Configs.USER_POINTS) != null){
            points = (Integer) currUser.getNumber(Configs.USER_POINTS);
        }

        String shareFormat = "%s járművet loptam el és %s pontot gyűjtöttem az arGO játékban! Töltsd le Te is!";
        // Argument order follows the sentence: the count fills the first %s and the points the
        // second, so 3 cars and 120 points put 3 first and 120 second; the store link is appended
        // after a space.
        shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(shareFormat, monstersCatched, points) + " https://play.google.com/store/apps/details?id=hu.argo");

        shareIntent.setType("text/plain");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_to)));
    }

    /**
     * put changes currUser locally before the save completes, so the object holds the new name
     * even when the save then fails; the failure is only toasted.
     */
    public void refreshUser() {
        progressbar.setVisibility(View.VISIBLE);

        EditText fnTxt = (EditText) findViewById(R.id.fnTxt);
        // An empty field is stored as an empty string.
        currUser.put(Configs.USER_FULLNAME, fnTxt.getText().toString());
        currUser.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    progressbar.setVisibility(View.GONE);
                    // The overlay is hidden before the success dialog opens.
                    profileUpdatedAlert();
                } else {
                    Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_SHORT).show();
                    progressbar.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Informational dialog with only a positive button, which just closes it; styled like the
     * confirmation dialogs.
     */
    private void profileUpdatedAlert() {
        final AlertDialog alert = new AlertDialog.Builder(Account.this).setMessage(getString(R.string.profile_updated))
                .setPositiveButton("OKÉ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }})
                .create();

        alert.setTitle(R.string.app_name);
        alert.getWindow().setBackgroundDrawableResource(R.color.white);
        alert.setIcon(R.drawable.logo);
        alert.show();

        TextView messageText = (TextView)alert.getWindow().findViewById(android.R.id.message);
        messageText.setTextColor(getResources().getColor(R.color.grey));

        Button button1 = (Button)alert.getWindow().findViewById(android.R.id.button1);
        button1.setTextColor(getResources().getColor(R.color.red));

        Button button2 = (Button)alert.getWindow().findViewById(android.R.id.button2);

        Button button3 = (Button)alert.getWindow().findViewById(android.R.id.button3);

        TextView titleText = (TextView) alert.getWindow().findViewById(R.id.alertTitle);
        titleText.setTextColor(getResources().getColor(R.color.grey));

        Typeface helsinki = Typeface.createFromAsset(getAssets(),"helsinki.ttf");

        messageText.setTypeface(helsinki);
        messageText.setPadding(100, 50, 50, 0);
        titleText.setTypeface(helsinki);

        button1.setTypeface(helsinki);
        button1.setTextSize(16);
        button2.setTypeface(helsinki);
        button2.setTextSize(16);
        button3.setTypeface(helsinki);
        button3.setTextSize(16);
    }

    /**
     * Starts the system camera with the CAMERA request code; the result arrives in
     * onActivityResult.
     */
    public void openCamera () {
        Intent cameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);
        startActivityForResult(cameraIntent, CAMERA);
    }


    /**
     * Accepts any image type through a chooser; the pick is delivered to onActivityResult with the
     * GALLERY request code.
     */
    public void openGallery () {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(
                Intent.createChooser(intent, getString(R.string.choose_image)),
                GALLERY);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored; only RESULT_OK goes on to be matched against
        // the request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == CAMERA) {
                // ACTION_IMAGE_CAPTURE without an output URI returns a small thumbnail Bitmap
                // under the "data" extra.
                Bitmap pickedImage = (Bitmap) intent.getExtras().get("data");
            }

            else if (requestCode == GALLERY) {
                try {
                    // getBitmap decodes the full image behind the returned content URI and throws
                    // IOException if it cannot be read.
                    Bitmap selectedImage = MediaStore.Images.Media.getBitmap(
                            getApplicationContext().getContentResolver(),
                            intent.getData());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
