/*
 * Helpers that the server-backed tests share. They sign up players, save records in the monsters
 * class, reload users from the server, drive the main looper until a condition holds, and read
 * text from views and dialogs. Parse's current user is the state these helpers share: newPlayer
 * sets it, endSessionOnServer reads its session token, and resetParse runs after each test.
 * awaitStarted builds on await to catch the next activity an activity starts.
 */
package hu.obtedex.magyar.argo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseReset;
import com.parse.ParseUser;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Base of the tests: the app runs under Robolectric against the parse-server that
 * stubs/parse-server/start.sh starts on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    /**
     * Runs after every test, so each test begins again from a reset Parse instead of inheriting
     * the previous test's current user.
     */
    @After
    public void resetParse() {
        ParseReset.reset();
    }

    /** Signs up a new player with these counters on the server; the player is the current user. */
    static ParseUser newPlayer(int points, int monstersCatched) throws ParseException {
        ParseUser user = new ParseUser();
        // A nanoTime suffix keeps usernames distinct across tests and runs against the same
        // server, where signUp rejects a name that is taken.
        user.setUsername("p" + System.nanoTime());
        user.setPassword("jelszo");
        user.signUp();
        // The counters are saved in a second request, after signUp has made this user the current
        // one.
        user.put(Configs.USER_POINTS, points);
        user.put(Configs.USER_MONSTERS_CATCHED, monstersCatched);
        user.save();
        return user;
    }

    /** Runs the main looper, where Parse's callbacks arrive, until the condition holds (20 s at most). */
    static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is 20000 ms; the looper is idled before each check, so queued callbacks run
        // first and an already true condition returns without sleeping.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The pause gives Parse's background threads time to deliver before the next idle.
            Thread.sleep(20);
        }
    }

    /** Ends the current user's session on the server alone, as when it expires: the app still holds it. */
    static void endSessionOnServer() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The server URL string must end in a slash, because "logout" is appended directly; POST
        // logout with this token invalidates the session on the server only.
        HttpURLConnection logout = (HttpURLConnection) new URL(app.getString(R.string.parse_server_url) + "logout").openConnection();
        logout.setRequestMethod("POST");
        logout.setRequestProperty("X-Parse-Application-Id", app.getString(R.string.parse_app_id));
        logout.setRequestProperty("X-Parse-Session-Token", ParseUser.getCurrentUser().getSessionToken());
        // getResponseCode sends the request; the test fails unless the server answers 200.
        assertEquals(200, logout.getResponseCode());
    }

    static ParseObject saveCar(String name, int points, double latitude, double longitude) throws ParseException {
        ParseObject car = new ParseObject(Configs.MONSTERS_CLASS_NAME);
        car.put(Configs.MONSTERS_MONSTER_NAME, name);
        car.put(Configs.MONSTERS_MONSTER_POINTS, points);
        // ParseGeoPoint requires latitude in -90..90 and longitude in -180..180.
        car.put(Configs.MONSTERS_MONSTER_LOCATION, new ParseGeoPoint(latitude, longitude));
        car.save();
        return car;
    }

    /**
     * Fetches a fresh copy by objectId, so tests can check server values instead of the local
     * object; it throws ParseException if none is found.
     */
    static ParseUser onServer(ParseUser user) throws ParseException {
        return ParseUser.getQuery().get(user.getObjectId());
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String dialogMessage() {
        // The message is looked up under the latest dialog's content view through
        // android.R.id.message.
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), android.R.id.message);
    }

    static Intent awaitStarted(Activity activity) throws Exception {
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // getNextStartedActivity consumes the intent, so a second call waits for a later start.
        return shadowOf(activity).getNextStartedActivity();
    }
}
