/*
 * Tests the steal screen against the server. A car is saved, the screen is opened on its id, and
 * the outcome is forced by giving Outcome a one-entry list. A success must record the steal, raise
 * the player's counters, set the local flag and delete the car; a failure or a police catch must
 * change nothing.
 */
package hu.obtedex.magyar.argo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class MonstersMapTest extends ServerTest {

    /**
     * Passes the car's id under the "objectID" extra, then waits for the button, which the screen
     * enables once the car has loaded.
     */
    static MonstersMap open(ParseObject car) throws Exception {
        MonstersMap map = Robolectric.buildActivity(MonstersMap.class,
                new Intent().putExtra("objectID", car.getObjectId())).setup().get();
        await(() -> map.stealButt.isEnabled());
        return map;
    }

    @Test
    public void aSuccessfulStealRecordsItForThePlayerAndRemovesTheCar() throws Exception {
        ParseUser player = newPlayer(100, 2);
        // saveCar arguments are the name, points, latitude and longitude.
        ParseObject car = saveCar("Kinga", 40, 47.5, 19.05);
        MonstersMap map = open(car);
        assertEquals("Kinga\n40 pont", text(map.getWindow().getDecorView(), R.id.mNameTxt));

        // With one entry in the list, the next attempt can only succeed.
        map.mOutcome.mOutcomeList = new String[]{"success"};
        map.stealButt.performClick();
        // The screen finishes only after the save has succeeded.
        await(map::isFinishing);
        ParseObject record = ParseQuery.getQuery(Configs.CATCHED_CLASS_NAME)
                .whereEqualTo(Configs.CATCHED_USER_POINTER, player).getFirst();
        assertEquals("Kinga", record.getString(Configs.CATCHED_MONSTER_NAME));
        assertEquals(car.getParseGeoPoint(Configs.MONSTERS_MONSTER_LOCATION).getLongitude(),
                record.getParseGeoPoint(Configs.CATCHED_MONSTER_LOCATION).getLongitude(), 1e-9);
        // 100 starting points plus the car's 40 gives 140; the count rises from 2 to 3.
        assertEquals(140, onServer(player).getInt(Configs.USER_POINTS));
        assertEquals(3, onServer(player).getInt(Configs.USER_MONSTERS_CATCHED));
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("Kinga", Context.MODE_PRIVATE).getInt("Kinga", 0));
        // The deletion is not awaited before finishing, so the test waits until the car is gone.
        await(() -> ParseQuery.getQuery(Configs.MONSTERS_CLASS_NAME).whereEqualTo("objectId", car.getObjectId()).count() == 0);
    }

    @Test
    public void failAndPoliceEachSayTheirOwnAndChangeNothing() throws Exception {
        ParseUser player = newPlayer(100, 2);
        ParseObject car = saveCar("Zita", 40, 47.5, 19.05);
        MonstersMap map = open(car);

        map.mOutcome.mOutcomeList = new String[]{"fail"};
        map.stealButt.performClick();
        // The failure toast is kept so it can be compared with the police toast.
        String fail = ShadowToast.getTextOfLatestToast();
        assertNotNull(fail);
        map.mOutcome.mOutcomeList = new String[]{"police"};
        map.stealButt.performClick();
        // The two results show different texts.
        assertNotEquals(fail, ShadowToast.getTextOfLatestToast());

        // Neither result closes the screen, and the player's points, Catched records and the car
        // all stay as they were.
        assertFalse(map.isFinishing());
        assertEquals(100, onServer(player).getInt(Configs.USER_POINTS));
        assertEquals(0, ParseQuery.getQuery(Configs.CATCHED_CLASS_NAME).whereEqualTo(Configs.CATCHED_USER_POINTER, player).count());
        assertEquals(1, ParseQuery.getQuery(Configs.MONSTERS_CLASS_NAME).whereEqualTo("objectId", car.getObjectId()).count());
    }
}
