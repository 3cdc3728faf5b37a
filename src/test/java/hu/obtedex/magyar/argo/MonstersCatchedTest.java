/*
 * Tests the garage screen. Catched records are written straight to the server, the screen is
 * opened, and the test checks the picture opacity, the order of the list, the city text and
 * sharing. The Geocoder is replaced by a shadow, so the place names do not depend on the machine:
 * every location gives Budapest, except latitude 0, which gives no address.
 */
package hu.obtedex.magyar.argo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Installs BudapestGeocoder for every test in this class.
 */
@Config(shadows = MonstersCatchedTest.BudapestGeocoder.class)
public class MonstersCatchedTest extends ServerTest {

    /** A device's geocoder: every place on land is in Budapest; at sea it finds no address. */
    @Implements(Geocoder.class)
    public static class BudapestGeocoder {
        /**
         * Reports that a geocoder is available, so the screen looks up addresses instead of
         * skipping them.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Latitude 0 stands for the sea and gives an empty list, which
            // aPlaceWithoutAnAddressLeavesTheCityOut relies on.
            if (latitude == 0) return Collections.emptyList();
            Address address = new Address(Locale.getDefault());
            address.setLocality("Budapest");
            return Collections.singletonList(address);
        }
    }

    /**
     * Latitude 47.5 with the fixed longitude 19.05 falls on land, so the city is Budapest.
     */
    static void steal(ParseUser player, String name) throws Exception {
        steal(player, name, 47.5);
    }

    /**
     * Writes the record the same way MonstersMap.stealCar does, but without the player's counters
     * or the car.
     */
    static void steal(ParseUser player, String name, double latitude) throws Exception {
        ParseObject record = new ParseObject(Configs.CATCHED_CLASS_NAME);
        record.put(Configs.CATCHED_USER_POINTER, player);
        record.put(Configs.CATCHED_MONSTER_NAME, name);
        record.put(Configs.CATCHED_MONSTER_LOCATION, new ParseGeoPoint(latitude, 19.05));
        record.save();
    }

    /**
     * cArray is set once the load has finished, so the list can be read after this returns.
     */
    static MonstersCatched openGarage() throws Exception {
        MonstersCatched garage = Robolectric.buildActivity(MonstersCatched.class).setup().get();
        await(() -> garage.cArray != null);
        return garage;
    }

    static void clickShare(MonstersCatched garage) {
        // A PopupMenu provides an empty Menu; the screen fills it through onCreateOptionsMenu
        // before the share item is selected.
        Menu menu = new PopupMenu(garage, null).getMenu();
        garage.onCreateOptionsMenu(menu);
        garage.onOptionsItemSelected(menu.findItem(R.id.shareButt));
    }

    @Test
    public void picturesAreDimmedUnlessTheirOwnPreferenceHoldsOne() throws Exception {
        newPlayer(0, 0);
        Context app = RuntimeEnvironment.getApplication();
        // The file name and the key are both "Zita", so Zita's picture counts as collected.
        app.getSharedPreferences("Zita", Context.MODE_PRIVATE).edit().putInt("Zita", 1).commit();
        // under another name than its own, a 1 does not count
        app.getSharedPreferences("Andi", Context.MODE_PRIVATE).edit().putInt("Zita", 1).commit();
        MonstersCatched garage = Robolectric.buildActivity(MonstersCatched.class).setup().get();
        // 255 is full opacity.
        assertEquals(255, ((ImageView) garage.findViewById(R.id.imageViewZita)).getImageAlpha());
        // Andi's own file has no "Andi" key, so the picture stays dimmed at 30.
        assertEquals(30, ((ImageView) garage.findViewById(R.id.imageViewAndi)).getImageAlpha());
    }

    @Test
    public void listsThePlayersStolenCarsNewestFirstWithTheCity() throws Exception {
        // The stored count of 2 matches the two records saved next.
        ParseUser player = newPlayer(0, 2);
        steal(player, "Andi");
        steal(player, "Zita");
        MonstersCatched garage = openGarage();
        ListView list = (ListView) garage.findViewById(R.id.catchedListView);
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is the newest record: Zita, saved after Andi.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("Zita", text(newest, R.id.fullnameTxt));
        assertEquals("Ellopva: Budapest", text(newest, R.id.statsTxt));
        assertEquals("Andi", text(list.getAdapter().getView(1, null, list), R.id.fullnameTxt));
    }

    @Test
    public void aPlaceWithoutAnAddressLeavesTheCityOut() throws Exception {
        ParseUser player = newPlayer(0, 2);
        steal(player, "Andi");
        // Zita is the newest record and lies at latitude 0, so it gets no address.
        steal(player, "Zita", 0);
        MonstersCatched garage = openGarage();
        ListView list = (ListView) garage.findViewById(R.id.catchedListView);
        // Row 1 is Andi, on land, so its cell holds the city.
        View cell = list.getAdapter().getView(1, null, list);
        assertEquals("Ellopva: Budapest", text(cell, R.id.statsTxt));
        // Row 0 is drawn into Andi's cell as a recycled view, so the adapter has to clear the old
        // city text.
        assertEquals("", text(list.getAdapter().getView(0, cell, list), R.id.statsTxt));
    }

    @Test
    public void shareAfterAFailedLoadDoesNotCrash() throws Exception {
        newPlayer(0, 0);
        // The server no longer accepts the session, so the load fails with a toast and cArray
        // stays null.
        endSessionOnServer();
        MonstersCatched garage = Robolectric.buildActivity(MonstersCatched.class).setup().get();
        await(() -> ShadowToast.getLatestToast() != null);
        clickShare(garage);
        // Share after the failed load starts no chooser and throws no exception.
        assertNull(shadowOf(garage).getNextStartedActivity());
    }

    @Test
    public void shareItemSharesTheCountsOrSaysThePlayerIsClean() throws Exception {
        // The share text begins with the counts stored on the user: 1 car and 120 points.
        ParseUser player = newPlayer(120, 1);
        steal(player, "Andi");
        MonstersCatched garage = openGarage();
        clickShare(garage);
        Intent chooser = shadowOf(garage).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("1 járművet loptam el és 120 pontot"));

        ParseUser.logOut();
        newPlayer(0, 0);
        MonstersCatched clean = openGarage();
        clickShare(clean);
        // A player with 0 cars gets a dialog instead of a share.
        assertEquals(clean.getString(R.string.user_is_clean), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
