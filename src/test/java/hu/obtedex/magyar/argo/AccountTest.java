/*
 * Robolectric tests of the Account screen against a real Parse server. They check the shown stats,
 * saving the full name, the share text, logout, account deletion, and the links to HowItWorks and
 * the store. Each test first creates its own player with newPlayer(points, stolen cars), which the
 * screen then reads as the current user.
 */
package hu.obtedex.magyar.argo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.parse.ParseException;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class AccountTest extends ServerTest {

    /**
     * setup() takes the activity through create, start and resume, so its views are filled.
     */
    static Account openAccount() {
        return Robolectric.buildActivity(Account.class).setup().get();
    }

    /**
     * Clicks the button, then confirms the dialog it opened; this only works when the button shows
     * a dialog.
     */
    static void confirm(Account account, int button) {
        account.findViewById(button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheStatsSavesTheNameAndSharesTheStats() throws Exception {
        // 120 points and 3 stolen cars, which the stats line shows as "120 pont / 3 lopás".
        ParseUser me = newPlayer(120, 3);
        Account account = openAccount();
        // The title is the username in upper case.
        assertEquals(me.getUsername().toUpperCase(), account.getSupportActionBar().getTitle());
        assertEquals("120 pont / 3 lopás", text(account.getWindow().getDecorView(), R.id.yourStatsTxt));

        ((EditText) account.findViewById(R.id.fnTxt)).setText("Kis Béla");
        account.findViewById(R.id.refreshButton).performClick();
        // The save is asynchronous, so the test waits for the confirmation dialog before checking
        // the server.
        await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(account.getString(R.string.profile_updated), dialogMessage());
        assertEquals("Kis Béla", onServer(me).getString(Configs.USER_FULLNAME));
        // A freshly opened screen shows the saved name, so it reads the name back rather than
        // keeping it locally.
        assertEquals("Kis Béla", ((EditText) openAccount().findViewById(R.id.fnTxt)).getText().toString());

        account.findViewById(R.id.shareButton).performClick();
        // The share button starts a chooser; the send intent with the text is stored inside it as
        // EXTRA_INTENT.
        Intent chooser = shadowOf(account).getNextStartedActivity();
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT)
                .startsWith("3 járművet loptam el és 120 pontot"));
    }

    @Test
    public void logOutEndsTheSessionOnTheServerAndOpensLogin() throws Exception {
        // The session token is taken before logout, so the test can later check that the server
        // rejects it.
        String session = newPlayer(0, 0).getSessionToken();
        Account account = openAccount();
        confirm(account, R.id.logoutButton);
        assertEquals(Login.class.getName(), awaitStarted(account).getComponent().getClassName());
        // The old token fails with INVALID_SESSION_TOKEN, which shows the session was ended on the
        // server and not only on the device.
        ParseException e = assertThrows(ParseException.class, () -> ParseUser.become(session));
        assertEquals(ParseException.INVALID_SESSION_TOKEN, e.getCode());
    }

    @Test
    public void deleteAccountRemovesThePlayerFromTheServer() throws Exception {
        String name = newPlayer(0, 0).getUsername();
        Account account = openAccount();
        confirm(account, R.id.deleteacountButton);
        assertEquals(Login.class.getName(), awaitStarted(account).getComponent().getClassName());
        // No user with that name remains on the server.
        assertEquals(0, ParseUser.getQuery().whereEqualTo(Configs.USER_USERNAME, name).count());
    }

    @Test
    public void howItWorksExplainsTheGame() throws Exception {
        newPlayer(0, 0);
        Account account = openAccount();
        account.findViewById(R.id.howitworksButton).performClick();
        Intent next = shadowOf(account).getNextStartedActivity();
        assertEquals(HowItWorks.class.getName(), next.getComponent().getClassName());
        // The started intent is not run by Robolectric, so the test builds HowItWorks with it by
        // hand.
        HowItWorks howItWorks = Robolectric.buildActivity(HowItWorks.class, next).setup().get();
        assertEquals(howItWorks.getString(R.string.how_it_works), text(howItWorks.getWindow().getDecorView(), R.id.rulesTxt));
    }

    @Test
    public void moreAppsOpensThePublishersSearchInTheStore() throws Exception {
        newPlayer(0, 0);
        Account account = openAccount();
        account.findViewById(R.id.downloadButton).performClick();
        Intent store = shadowOf(account).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // A store search URI for a publisher, opened with ACTION_VIEW.
        assertTrue(store.getData().toString().startsWith("market://search?q=pub:"));
    }
}
