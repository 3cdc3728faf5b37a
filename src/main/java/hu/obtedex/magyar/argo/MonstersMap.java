/*
 * Loads one car from the Monsters class by the "objectID" intent extra and shows its name, points,
 * picture and map marker. When the player taps the steal button, the outcome picks one of three
 * paths. On success the steal is saved as a Catched record together with the player's raised
 * counters, a local flag is set and the car is deleted. The police and failure paths only show a
 * toast. The map and the car arrive independently, so showOnMap runs from both callbacks and draws
 * only once both are present.
 */
package hu.obtedex.magyar.argo;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.Arrays;

/**
 * The steal screen for the car whose objectID Nearby hands on: the car on the map, and a steal button
 * whose Outcome decides whether the car is the player's now.
 */
public class MonstersMap extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Picks the result of each steal attempt; the tests replace its mOutcomeList with a single
     * entry to force a chosen result.
     */
    Outcome mOutcome = new Outcome();
    /**
     * Null until the server query returns the car; showOnMap and stealCar both read it.
     */
    ParseObject monster = null;
    /**
     * Null until onMapReady is called.
     */
    GoogleMap map = null;
    Button stealButt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monsters_map);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC3F0C")));
        ab.setTitle("LOPÁS");

        final Typeface font = Typeface.createFromAsset(getAssets(), "helsinki.ttf");

        // Without Google Play services the map never gets ready, and stays empty
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // Calls onMapReady on this activity once the map can be used.
        mapFragment.getMapAsync(this);

        // The car-load callback enables this button, so a tap can only reach stealCar after
        // monster has been set.
        stealButt = (Button) findViewById(R.id.stealButt);
        stealButt.setTypeface(font);
        stealButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only "success" changes anything on the server; "police" and every other value
                // only show their own toast.
                String outcome = mOutcome.getOutcome();
                if (outcome.equals("success")) {
                    stealCar();
                } else if (outcome.equals("police")) {
                    Toast.makeText(getApplicationContext(), "Elkapott a rendőrség! Most nem lopsz el semmit.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplicationContext(), "Nem sikerült ellopni az autót! Próbáld újra!", Toast.LENGTH_LONG).show();
                }
            }
        });

        ParseQuery<ParseObject> query = ParseQuery.getQuery(Configs.MONSTERS_CLASS_NAME);
        // If the extra is missing or the car no longer exists, the callback receives an error and
        // shows its message, and the button is never enabled.
        query.getInBackground(getIntent().getStringExtra("objectID"), new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    monster = object;
                    String name = monster.getString(Configs.MONSTERS_MONSTER_NAME);
                    TextView nameTxt = (TextView) findViewById(R.id.mNameTxt);
                    nameTxt.setTypeface(font);
                    nameTxt.setText(name + "\n" + monster.getNumber(Configs.MONSTERS_MONSTER_POINTS) + " pont");
                    ImageView carImage = (ImageView) findViewById(R.id.mImage);
                    // The picture is found by the lower-cased car name among the drawables, for
                    // example "Kinga" becomes drawable "kinga"; if no drawable has that name,
                    // getIdentifier returns 0.
                    carImage.setImageResource(getResources().getIdentifier(name.toLowerCase(), "drawable", getPackageName()));
                    stealButt.setEnabled(true);
                    showOnMap();
                } else {
                    Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        showOnMap();
    }

    // Runs when both the map and the car are there, whichever comes last
    void showOnMap() {
        // Whichever of the two callbacks runs first returns here, and the second one draws the
        // marker.
        if (map == null || monster == null) return;
        ParseGeoPoint g = monster.getParseGeoPoint(Configs.MONSTERS_MONSTER_LOCATION);
        LatLng position = new LatLng(g.getLatitude(), g.getLongitude());
        map.addMarker(new MarkerOptions().position(position).title(monster.getString(Configs.MONSTERS_MONSTER_NAME)));
        // Zoom level 15 shows a few streets around the car.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
    }

    /**
     * Records the theft for the player, raises the player's counters, marks the car collected for
     * MonstersCatched and removes the car from the street.
     */
    void stealCar() {
        // Blocks a second tap while the save is running, which would record the same car twice.
        stealButt.setEnabled(false);
        final String name = monster.getString(Configs.MONSTERS_MONSTER_NAME);
        ParseUser user = ParseUser.getCurrentUser();

        ParseObject catched = new ParseObject(Configs.CATCHED_CLASS_NAME);
        catched.put(Configs.CATCHED_USER_POINTER, user);
        catched.put(Configs.CATCHED_MONSTER_NAME, name);
        catched.put(Configs.CATCHED_MONSTER_LOCATION, monster.getParseGeoPoint(Configs.MONSTERS_MONSTER_LOCATION));
        // Both increments are saved together with the Catched record in one call. For example, a
        // player with 100 points and 2 cars who steals a 40-point car ends with 140 points and 3
        // cars.
        user.increment(Configs.USER_MONSTERS_CATCHED, 1);
        user.increment(Configs.USER_POINTS, monster.getNumber(Configs.MONSTERS_MONSTER_POINTS));

        ParseObject.saveAllInBackground(Arrays.asList(catched, user), new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e == null) {
                    // Writes the value 1 under the car's name as the key, in a preferences file
                    // also named after the car. MonstersCatched shows a picture at full opacity
                    // only when both names match.
                    getSharedPreferences(name, MODE_PRIVATE).edit().putInt(name, 1).commit();
                    // Runs only after the steal has been saved, and nothing waits for it, so the
                    // car may still exist briefly after the screen closes.
                    monster.deleteInBackground();
                    Toast.makeText(getApplicationContext(), "Sikerült! " + name + " a garázsodban parkol.", Toast.LENGTH_LONG).show();
                    finish();
                } else {
                    // On failure nothing is deleted and the player can try again.
                    stealButt.setEnabled(true);
                    Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
