package hu.obtedex.magyar.argo;

import android.app.Application;

import com.parse.Parse;
import com.parse.ParseUser;

/**
 * The app's Application: connects Parse to the server named in the string resources, and holds the
 * class and field names that the screens read and write on the server.
 */
public class Configs extends Application {

    public static final String USER_CLASS_NAME = "_User";
    public static final String USER_USERNAME = "username";
    public static final String USER_FULLNAME = "fullName";
    public static final String USER_POINTS = "points";
    public static final String USER_MONSTERS_CATCHED = "monstersCatched";

    // the names Nearby.generateCarAroundCurrLocation writes
    public static final String MONSTERS_CLASS_NAME = "Monsters";
    public static final String MONSTERS_MONSTER_NAME = "name";
    public static final String MONSTERS_MONSTER_LOCATION = "location";
    public static final String MONSTERS_MONSTER_POINTS = "points";

    public static final String CATCHED_CLASS_NAME = "Catched";
    public static final String CATCHED_USER_POINTER = "userPointer";
    public static final String CATCHED_MONSTER_NAME = "monsterName";
    public static final String CATCHED_MONSTER_LOCATION = "monsterLocation";
    public static final String CATCHED_CREATED_AT = "createdAt";

    // km; reaches the corners of the box in which Nearby generates cars (about 1 km by 1.7 km at most)
    public static final double distanceFromCurrentLocation = 2;

    @Override
    public void onCreate() {
        super.onCreate();

        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
        // Nearby reads the current user before anyone has logged in
        ParseUser.enableAutomaticUser();
    }
}
