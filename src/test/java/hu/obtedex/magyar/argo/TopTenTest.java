/*
 * Signs up eight players and opens TopTen as the last of them. The test checks that the list is in
 * descending points order, that the player's row shows name, rank and counters, and that the list
 * first scrolls to that row. It then checks that the toTop menu item reloads the list at position
 * zero.
 */
package hu.obtedex.magyar.argo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.parse.ParseObject;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;

public class TopTenTest extends ServerTest {

    @Test
    public void listsEveryPlayerByPointsAndOpensAtThePlayersRow() throws Exception {
        // players above and below, enough for the list to scroll the player's row to its top
        newPlayer(7, 1);
        // Each logOut before newPlayer makes the next signup a new current user; the six
        // zero-point players rank below me.
        for (int i = 0; i < 6; i++) {
            ParseUser.logOut();
            newPlayer(0, 0);
        }
        ParseUser.logOut();
        ParseUser me = newPlayer(5, 2);
        TopTen topTen = Robolectric.buildActivity(TopTen.class).setup().get();
        ListView list = (ListView) topTen.findViewById(R.id.toptenListView);
        // The adapter is set only once the query's callback has run on the main looper.
        await(() -> list.getAdapter() != null);

        ListAdapter rows = list.getAdapter();
        int mine = -1;
        for (int i = 0; i < rows.getCount(); i++) {
            ParseObject player = (ParseObject) rows.getItem(i);
            if (i > 0) {
                assertTrue(((ParseObject) rows.getItem(i - 1)).getInt(Configs.USER_POINTS) >= player.getInt(Configs.USER_POINTS));
            }
            if (player.getObjectId().equals(me.getObjectId())) mine = i;
        }
        View row = rows.getView(mine, null, list);
        assertEquals(me.getUsername(), text(row, R.id.fullnameTxt));
        // The rank is the 1-based position: index 1 shows "2".
        assertEquals(String.valueOf(mine + 1), text(row, R.id.avatarImage));
        assertEquals("5 pont | 2 lopás", text(row, R.id.statsTxt));
        // The 7-point player ranks above me, so my row cannot be first.
        assertTrue(mine > 0);
        assertEquals(mine, list.getFirstVisiblePosition());

        shadowOf(topTen).clickMenuItem(R.id.toTopButt);
        // A new adapter instance shows the list was reloaded.
        await(() -> list.getAdapter() != rows);
        assertEquals(0, list.getFirstVisiblePosition());
    }
}
