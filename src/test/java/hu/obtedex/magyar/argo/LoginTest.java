/*
 * Tests signing in. The launcher opens Nearby, which sends a player without a username to Login. A
 * wrong password is rejected, and the right one opens Nearby. SignUp checks for empty fields,
 * mismatched passwords and a username that is already taken before it creates an account.
 */
package hu.obtedex.magyar.argo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends ServerTest {

    @Test
    public void launcherOpensNearbyWhichOpensLoginWithNobodySignedIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The app's launcher intent points at Nearby, not Login.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(Nearby.class.getName(), launch.getComponent().getClassName());

        Nearby nearby = Robolectric.buildActivity(Nearby.class, launch).setup().get();
        // Configs enables automatic users, so the current user exists but has no username until
        // someone logs in.
        assertNull(ParseUser.getCurrentUser().getUsername());
        assertEquals(Login.class.getName(), awaitStarted(nearby).getComponent().getClassName());
    }

    @Test
    public void loginChecksThePasswordOnTheServer() throws Exception {
        String name = newPlayer(0, 0).getUsername();
        // Logging out leaves only the automatic anonymous user, as on a fresh install.
        ParseUser.logOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        ((EditText) login.findViewById(R.id.usernameTxt)).setText(name);
        ((EditText) login.findViewById(R.id.passwordTxt)).setText("rossz");
        login.findViewById(R.id.loginButt).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server's error text reaches the toast word for word.
        assertEquals("Invalid username/password.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(ParseUser.getCurrentUser().getUsername());

        ((EditText) login.findViewById(R.id.passwordTxt)).setText("jelszo");
        login.findViewById(R.id.loginButt).performClick();
        assertEquals(Nearby.class.getName(), awaitStarted(login).getComponent().getClassName());
        assertEquals(name, ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void signUpFromLoginChecksTheFieldsAndCreatesThePlayer() throws Exception {
        String taken = newPlayer(0, 0).getUsername();
        ParseUser.logOut();
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.findViewById(R.id.signUpButt).performClick();
        assertEquals(SignUp.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // Robolectric does not run the intent started from Login, so SignUp is built separately.
        SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
        // All three fields are empty here.
        signUp.findViewById(R.id.signUpButt2).performClick();
        assertEquals("Minden adatot meg kell adni!", dialogMessage());

        signUp.usernameTxt.setText(taken);
        signUp.passwordTxt.setText("jelszo");
        // The name is the taken one, but the passwords differ, so the mismatch is reported before
        // the server is asked.
        signUp.confirmPasswordTxt.setText("jelszo2");
        signUp.findViewById(R.id.signUpButt2).performClick();
        assertEquals("A jelszavak nem egyeznek!", dialogMessage());

        signUp.confirmPasswordTxt.setText("jelszo");
        signUp.findViewById(R.id.signUpButt2).performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The username check happens on the server, so the test waits for the toast.
        assertEquals("Ez a felhasználónév már foglalt!", ShadowToast.getTextOfLatestToast());

        // nanoTime gives a name that no earlier run has registered.
        String name = "u" + System.nanoTime();
        signUp.usernameTxt.setText(name);
        signUp.findViewById(R.id.signUpButt2).performClick();
        assertEquals(Nearby.class.getName(), awaitStarted(signUp).getComponent().getClassName());
        ParseUser.logOut();
        // A synchronous login with the new name and password shows that the account exists on the
        // server.
        assertEquals(name, ParseUser.logIn(name, "jelszo").getUsername());
    }
}
