/*
 * Shows a grid of saved car objects near the device's location, and adds new ones around the user
 * when few exist. On each start, a logged-in user with location permission triggers
 * getCurrentLocation. That method either queries right away with the last known fix or registers
 * this activity as a one-shot LocationListener, whose onLocationChanged runs the query.
 * queryNearbyMonsters stores the results in mArray, which GridAdapter, the count and the item
 * click handler all read, and GridAdapter also reads currentLocation to print distances.
 * Swipe-to-refresh and the refresh menu item rerun the same location path, and onCreate also
 * offers a one-time share reward dialog.
 */
package hu.obtedex.magyar.argo;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.List;
import java.util.Random;

public class Nearby extends AppCompatActivity implements LocationListener{

    /**
     * Permission helper bound to this activity; onStart uses it to check for, and request,
     * location access before any lookup.
     */
    MarshMallowPermission marshMallowPermission = new MarshMallowPermission(Nearby.this);
    /**
     * Source of car names for new objects; getRandomCar stores its pick in mCar.
     */
    private Cars mCars = new Cars();
    TextView mutassadhaures;
    ProgressDialog pd;
    /**
     * Fix used both for queries and for the distance text in every grid cell. Both callers set it
     * before queryNearbyMonsters runs, so it is non-null whenever the grid is filled.
     */
    Location currentLocation;
    /**
     * Assigned only in getCurrentLocation and null before that, hence the null check in onStop.
     */
    LocationManager locationManager;
    /**
     * Results of the latest successful query, replaced as a whole each time. The adapter and the
     * click handler read it by index, so grid positions match list positions.
     */
    List<ParseObject> mArray = null;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Name of the car last picked by getRandomCar, read right after by
     * generateCarAroundCurrLocation.
     */
    String mCar;

    @Override
    protected void onStart() {
        super.onStart();

        // A current user with no username is sent to Login, and the location lookup below is
        // skipped.
        if (ParseUser.getCurrentUser().getUsername() == null) {
            Intent icnt=new Intent(Nearby.this,Login.class);
            startActivity(icnt);
        }
        else {


            // Without location permission only the request is made; no query is started from this
            // branch.
            if (!marshMallowPermission.checkPermissionForLocation()) {
                marshMallowPermission.requestPermissionForLocation();
            }
            else {
                getCurrentLocation();
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStart asks for the location again
        if (locationManager != null) locationManager.removeUpdates(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby);
        super.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


        Typeface font = Typeface
                .createFromAsset(getAssets(), "helsinki.ttf");

        getSupportActionBar().setTitle("KÖZELEDBEN");
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC3F0C")));

        pd = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);

        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.red));
        // Pulling down reruns the whole location lookup; getCurrentLocation or the query callback
        // turns the spinner off again.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getCurrentLocation();
            }
        });
        pd.setIndeterminate(false);
        // Later set as the grid's empty view, so it shows when the query returns nothing.
        mutassadhaures = (TextView) findViewById(R.id.mutasssadhaures);
        mutassadhaures.setTypeface(font);

        Button topTenButt = (Button) findViewById(R.id.tab_topten);
        Button accBtn = (Button) findViewById(R.id.tab_account);

        topTenButt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Nearby.this,TopTen.class);
                startActivity(i);
            }
        });

        accBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(Nearby.this,Account.class);
                startActivity(i);
            }
        });


        AdView mAdView = (AdView) findViewById(R.id.admobBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        shareForPoints();


    }

    /**
     * Offers 500 points for sharing the app, at most once while the arGO preferences keep their
     * showShareToast counter. The counter starts at 0 and either button writes it as 1, so later
     * calls see a non-zero value and skip the dialog. A missing monsters-caught field counts as 0,
     * and such a user never sees the offer.
     */
    private void shareForPoints(){

        final SharedPreferences prefs = getSharedPreferences("arGO", MODE_PRIVATE);
        final int showShareToast = prefs.getInt("showShareToast", 0);
        ParseUser user = ParseUser.getCurrentUser();

        int monstersCaught = user.getNumber(Configs.USER_MONSTERS_CATCHED) != null ? (Integer) user.getNumber(Configs.USER_MONSTERS_CATCHED)
                : 0;

        if(showShareToast == 0 && monstersCaught > 0){
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage("Oszd meg az ARGO appot és máris Tiéd 500 ajándék pont!")
                    .setPositiveButton("MEGOSZTOM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SharedPreferences.Editor editor = getSharedPreferences("arGO", MODE_PRIVATE).edit();
                            // The counter goes from 0 to 1; commit writes synchronously, so the
                            // value is stored before the share chooser starts.
                            editor.putInt("showShareToast", showShareToast + 1);
                            editor.commit();
                            ParseUser user = ParseUser.getCurrentUser();
                            // The reward is granted as soon as the button is tapped, before the
                            // chooser opens, and a failed save only shows its error message.
                            user.increment(Configs.USER_POINTS, 500);
                            user.saveInBackground(new SaveCallback() {
                                @Override
                                public void done(ParseException e) {
                                    if (e != null) Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            });
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);
                            String sendTo = "Imádom az arGO appot! Töltsd le Te is, mászkálj és lopj el autókat a városodból!";

                            intent.putExtra(Intent.EXTRA_TEXT, sendTo + " https://play.google.com/store/apps/details?id=hu.argo");
                            intent.setType("text/plain");
                            startActivity(Intent.createChooser(intent, getResources().getText(R.string.send_to)));

                        }
                    })
                    .setNegativeButton("NEM KÉREM", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            SharedPreferences.Editor editor = getSharedPreferences("arGO", MODE_PRIVATE).edit();
                            // Declining also bumps the counter, so the offer is not repeated.
                            editor.putInt("showShareToast", showShareToast + 1);
                            editor.commit();

                        }

                    })
                    .create();
            dialog.setTitle(R.string.app_name);
            dialog.getWindow().setBackgroundDrawableResource(R.color.white);
            dialog.setIcon(R.drawable.logo);
            // The message, button and title views are looked up only after show(), since the
            // dialog creates its content views when shown.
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

    /**
     * Picks the best enabled provider for a default Criteria and, if it has a last known fix,
     * queries at once. Otherwise it asks that provider for updates every 1000 ms with no minimum
     * distance and lets onLocationChanged run the query.
     */
    protected void getCurrentLocation() {
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        String provider = locationManager.getBestProvider(criteria, true);
        // With no enabled provider, or with neither fine nor coarse permission granted, the
        // spinner stops and nothing is queried. Because && binds tighter than ||, the two
        // permission checks form one condition.
        if (provider == null || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            swipeRefreshLayout.setRefreshing(false);
            return;
        }
        Location location = locationManager.getLastKnownLocation(provider);

        currentLocation = location;
        if (currentLocation != null) {
            queryNearbyMonsters(currentLocation);
        } else {
            // This registration is undone in onLocationChanged after the first fix, and in onStop.
            locationManager.requestLocationUpdates(provider,1000,0,this);
        }
    }

    /**
     * Creates one car object at a random point around currentLocation and saves it in the
     * background without waiting. It is not added to mArray, so it shows up only in a later
     * query's results.
     */
    private void generateCarAroundCurrLocation(){

        getRandomCar();
        // The bounds are passed high first, so max - min is negative, yet the result still falls
        // between them. Latitude 47.5 gives bounds 47.508983 and 47.491017, and a random 0.25
        // yields 47.508983 - 0.0044915 = 47.5044915.
        double lat = getValueRandomLat(currentLocation.getLatitude()+0.008983,currentLocation.getLatitude()-0.008983);
        // Longitude is offset by 0.01506 each way, in the same way as the latitude above.
        double lng = getValueRandomLong(currentLocation.getLongitude()+0.01506,currentLocation.getLongitude()-0.01506);

        ParseObject parseObject = new ParseObject(Configs.MONSTERS_CLASS_NAME);
        parseObject.put(Configs.MONSTERS_MONSTER_NAME, mCar);
        parseObject.put(Configs.MONSTERS_MONSTER_LOCATION, new ParseGeoPoint(lat,lng));
        // Points are drawn from 10 to 100 inclusive.
        parseObject.put(Configs.MONSTERS_MONSTER_POINTS, getPoints());

        parseObject.saveInBackground();
    }

    @Override
    public void onLocationChanged(Location location) {

        // Without permission the update is ignored and the listener stays registered.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Removing updates first makes this a one-shot listener, so each registration leads to at
        // most one query from here.
        locationManager.removeUpdates(this);
        currentLocation = location;
        queryNearbyMonsters(currentLocation);
    }

    /**
     * Loads every car object within Configs.distanceFromCurrentLocation kilometres of location. On
     * success it replaces mArray, adds three new cars if fewer than 10 were found, and rebuilds
     * the grid adapter and click handler. On failure it stops the spinner and shows the error
     * message in a toast.
     */
    void queryNearbyMonsters(final Location location) {
        pd.setMessage(getString(R.string.searching));
        swipeRefreshLayout.setRefreshing(true);

        ParseGeoPoint geoPoint = new ParseGeoPoint(location.getLatitude(), location.getLongitude());

        ParseQuery<ParseObject> query = ParseQuery.getQuery(Configs.MONSTERS_CLASS_NAME);
        query.whereWithinKilometers(Configs.MONSTERS_MONSTER_LOCATION, geoPoint, Configs.distanceFromCurrentLocation);
        query.findInBackground(new FindCallback<ParseObject>() {
            @Override
            public void done(List<ParseObject> list, ParseException e) {
                if (e == null) {
                    mArray = list;
                    swipeRefreshLayout.setRefreshing(false);
                    // With 9 results, for example, three saves start, but the grid still shows
                    // only the 9 returned here.
                    if(mArray.size() < 10){
                        generateCarAroundCurrLocation();
                        generateCarAroundCurrLocation();
                        generateCarAroundCurrLocation();
                    }

                    GridView gridView = (GridView)findViewById(R.id.nearbyGridView);
                    // A fresh adapter is made for each query; it reads mArray directly rather than
                    // the list passed to its constructor.
                    gridView.setAdapter(new GridAdapter(Nearby.this, mArray));
                    gridView.setEmptyView(findViewById(R.id.mutasssadhaures));

                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> parent, View view,
                                                int position, long id) {


                            // Position indexes mArray, the same list the adapter displays; the
                            // object's id goes to MonstersMap under the objectID extra.
                            ParseObject parseObject = mArray.get(position);
                            Intent singleItemIntent = new Intent(Nearby.this, MonstersMap.class);
                            singleItemIntent.putExtra("objectID", parseObject.getObjectId());
                            startActivity(singleItemIntent);

                        }
                    });

                    } else {

                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(getApplicationContext(), e.getMessage().toString(), Toast.LENGTH_LONG).show();

                    }
            }
            });
        }


    /**
     * Binds each cell of the nearby grid to one entry of the activity's mArray: the name with its
     * points, a drawable chosen by name, and the distance from currentLocation. Count and items
     * come from mArray, and item ids are just positions.
     */
    public class GridAdapter extends BaseAdapter {
        private Context context;






        public GridAdapter(Context c,List<ParseObject> someListParseObject)
        {
            context = c;





        }

        public View getView(int position, View convertView, ViewGroup parent) {

            Typeface font = Typeface
                    .createFromAsset(getAssets(), "helsinki.ttf");
            View row = convertView;
            ParseObject single = null;

            // Recycled cells are reused; only a missing convertView inflates a new nearby_cell.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.nearby_cell, null);
            }

            single = mArray.get(position);

            // set parse data
            TextView name = (TextView) row.findViewById(R.id.mNameTxt);
            name.setTypeface(font);
            int points = (Integer) single.getNumber(Configs.MONSTERS_MONSTER_POINTS);
            // The text is the name, a newline, then the points, e.g. "42 pont".
            name.setText(single.getString(Configs.MONSTERS_MONSTER_NAME)+"\n"+points+" pont");


            String monsterName = single.getString(Configs.MONSTERS_MONSTER_NAME);
            // The drawable is looked up by the lowercased car name as a resource name in this
            // package; getIdentifier returns 0 when none matches.
            int monsterModelID = getResources().getIdentifier(monsterName.toLowerCase(), "drawable", getPackageName());
            ImageView placeImage = (ImageView)row.findViewById(R.id.mImage);
            placeImage.setImageResource(monsterModelID);

            ParseGeoPoint parseGPoint = single.getParseGeoPoint(Configs.MONSTERS_MONSTER_LOCATION);
            double monsterLatitude = parseGPoint.getLatitude();
            double monsterLongitude = parseGPoint.getLongitude();

            Location monsterLocation = new Location("");
            monsterLocation.setLatitude(monsterLatitude);
            monsterLocation.setLongitude(monsterLongitude);
            // distanceTo returns metres, so dividing by 1000 gives kilometres. 1534 m becomes
            // 1.534 and prints with two decimals as 1.53, with the decimal separator set by the
            // device's default locale.
            float distance = Nearby.this.currentLocation.distanceTo(monsterLocation)/1000;

            TextView distanceTxt = (TextView) row.findViewById(R.id.distanceTxt);
            String distanceText = String.format("%.2f", distance);
            distanceTxt.setText(distanceText+" Km");

            distanceTxt.setTypeface(font);

            return row;
        }

        @Override
        public int getCount() {
            return mArray.size();
        }

        @Override
        public Object getItem(int position) {
            return mArray.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }

    /**
     * Status and provider changes are ignored; only onLocationChanged acts on updates.
     */
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.nearby_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The refresh menu item runs the same lookup as swipe-to-refresh.
        if (id == R.id.refreshButt) {
            getCurrentLocation();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Stores the pick in mCar as well as returning it; generateCarAroundCurrLocation reads the
     * field, not the return value.
     */
    public String getRandomCar() {

        mCar = mCars.getCar();

        return mCar;
    }
    /**
     * Returns a uniform value between the two bounds given in either order, using a new Random on
     * each call.
     */
    private static double getValueRandomLat(double min, double max) {

        double x;
        Random rand = new Random();
        x = min + (max - min) * rand.nextDouble();
        return x;
    }

    private static double getValueRandomLong(double min, double max) {

        double x;
        Random rand = new Random();
        x = min + (max - min) * rand.nextDouble();
        return x;
    }

    /**
     * nextInt(91) gives 0 to 90, so adding 10 yields 10 to 100 inclusive.
     */
    public int getPoints() {
        Random rand = new Random();
        int value = rand.nextInt((100 - 10) + 1) + 10;

        return value;
    }

}
