/*
 * Tests the Nearby screen with a simulated location and the real server. The screen lists only
 * cars within Configs.distanceFromCurrentLocation, shows their distances, and generates three more
 * cars on each load that finds fewer than ten. It also checks the location permission request,
 * stopping the refresh when location is off, the one-time share offer worth 500 points, and the
 * bottom tabs of all three screens.
 */
package hu.obtedex.magyar.argo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.GridView;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.parse.ParseGeoPoint;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

public class NearbyTest extends ServerTest {

    /**
     * Counts the server's cars within 2 km of the given place; this is the same radius Nearby
     * queries.
     */
    static int carsNear(Location here) throws Exception {
        return ParseQuery.getQuery(Configs.MONSTERS_CLASS_NAME).whereWithinKilometers(Configs.MONSTERS_MONSTER_LOCATION,
                new ParseGeoPoint(here.getLatitude(), here.getLongitude()), Configs.distanceFromCurrentLocation).count();
    }

    @Test
    public void listsTheCarsInRangeAndAddsThreeWhileFewerThanTen() throws Exception {
        newPlayer(0, 0);
        // a place that no earlier run has filled with cars
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // A random latitude between -60 and 60 and longitude between -170 and 170, which avoids
        // the poles and the date line.
        here.setLatitude(-60 + 120 * Math.random());
        here.setLongitude(-170 + 340 * Math.random());
        here.setTime(System.currentTimeMillis());
        // 0.005 degrees of latitude is about 0.56 km, so Andi is in range; Zita, 0.05 degrees away
        // or about 5.6 km, is not.
        saveCar("Andi", 42, here.getLatitude() + 0.005, here.getLongitude());
        saveCar("Zita", 10, here.getLatitude() + 0.05, here.getLongitude());
        Location andi = new Location("");
        andi.setLatitude(here.getLatitude() + 0.005);
        andi.setLongitude(here.getLongitude());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The permission, the enabled provider and the fix must all exist before the activity
        // starts, because it asks for the location during setup.
        shadowOf(locationManager).simulateLocation(here);

        Nearby nearby = Robolectric.buildActivity(Nearby.class).setup().get();
        GridView grid = (GridView) nearby.findViewById(R.id.nearbyGridView);
        await(() -> grid.getAdapter() != null);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Andi\n42 pont", text(grid.getAdapter().getView(0, null, grid), R.id.mNameTxt));
        // The distance is shown in km with two decimals, for example about 0.56 for Andi.
        assertEquals(String.format("%.2f Km", here.distanceTo(andi) / 1000),
                text(grid.getAdapter().getView(0, null, grid), R.id.distanceTxt));
        // The first load found only Andi, fewer than ten cars, so three were generated, making 1 +
        // 3 = 4 in range.
        await(() -> carsNear(here) == 4);

        // the refresh item loads again: the four cars, and three more are added
        shadowOf(nearby).clickMenuItem(R.id.refreshButt);
        // The refresh lists those 4 and, still below ten, adds three more, making 7.
        await(() -> grid.getAdapter().getCount() == 4);
        await(() -> carsNear(here) == 7);
    }

    @Test
    public void asksForTheLocationPermissionWhenMissing() throws Exception {
        newPlayer(0, 0);
        // Without a grant, the screen asks for the location permission when it opens.
        Nearby nearby = Robolectric.buildActivity(Nearby.class).setup().get();
        assertTrue(Arrays.asList(shadowOf(nearby).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
    }

    @Test
    public void withLocationSwitchedOffTheScreenOpensAndRefreshStops() throws Exception {
        newPlayer(0, 0);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Turning every provider off leaves the screen with no location at all.
        for (String provider : locationManager.getAllProviders()) {
            shadowOf(locationManager).setProviderEnabled(provider, false);
        }
        Nearby nearby = Robolectric.buildActivity(Nearby.class).setup().get();
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) nearby.findViewById(R.id.swipeRefreshLayout);
        // The spinner is set first, so the test can see that the refresh turns it off.
        swipe.setRefreshing(true);
        shadowOf(nearby).clickMenuItem(R.id.refreshButt);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void offersTheShareOnceAndMegosztomGives500Points() throws Exception {
        // A player with 100 points and 1 stolen car is offered the share dialog when the screen
        // opens.
        ParseUser player = newPlayer(100, 1);
        Nearby nearby = Robolectric.buildActivity(Nearby.class).setup().get();
        // Drops activities started while opening, so awaitStarted returns the chooser.
        shadowOf(nearby).clearNextStartedActivities();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_CHOOSER, awaitStarted(nearby).getAction());
        // 100 points plus the 500-point reward.
        await(() -> onServer(player).getInt(Configs.USER_POINTS) == 600);

        // A second Nearby shows no dialog, so the offer appears only once after it is accepted.
        ShadowDialog.reset();
        Robolectric.buildActivity(Nearby.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void nemKeremStopsTheOfferAndGivesNothing() throws Exception {
        ParseUser player = newPlayer(100, 1);
        Nearby nearby = Robolectric.buildActivity(Nearby.class).setup().get();
        shadowOf(nearby).clearNextStartedActivities();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        // Refusing starts nothing and leaves the points at 100; the next screen does not offer
        // again either.
        offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await(() -> !offer.isShowing());
        assertNull(shadowOf(nearby).getNextStartedActivity());
        assertEquals(100, onServer(player).getInt(Configs.USER_POINTS));

        ShadowDialog.reset();
        Robolectric.buildActivity(Nearby.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Clicks a tab and checks which activity it started.
     */
    static void assertTabOpens(Activity screen, int tab, Class<?> next) {
        screen.findViewById(tab).performClick();
        assertEquals(next.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each of the three screens opens the other two from its bottom tabs.
     */
    @Test
    public void bottomButtonsOpenTheOtherTwoScreens() throws Exception {
        newPlayer(0, 0);
        Nearby nearby = Robolectric.buildActivity(Nearby.class).setup().get();
        assertTabOpens(nearby, R.id.tab_topten, TopTen.class);
        assertTabOpens(nearby, R.id.tab_account, Account.class);
        TopTen topTen = Robolectric.buildActivity(TopTen.class).setup().get();
        assertTabOpens(topTen, R.id.tab_nearby, Nearby.class);
        assertTabOpens(topTen, R.id.tab_account, Account.class);
        Account account = Robolectric.buildActivity(Account.class).setup().get();
        assertTabOpens(account, R.id.tab_nearby, Nearby.class);
        assertTabOpens(account, R.id.tab_topten, TopTen.class);
    }
}
