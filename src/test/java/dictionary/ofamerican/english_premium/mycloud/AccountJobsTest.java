/*
 * Drives sign-in, sign-up and sign-out from the main tabs against a local DictionaryServer. Each
 * test starts from a fresh database, creates an account on the server with register, builds
 * MainTabActivity and opens the account screen through openAccount. Validation and server errors
 * are read from the latest popup with message(), and network waits go through TestScreens.until.
 * After a successful sign-in or sign-up the session holds the user, the main screen's labels
 * change, ProfileActivity is started and the form finishes. Signing out clears the session and
 * restores the label.
 */
package dictionary.ofamerican.english_premium.mycloud;

import static dictionary.ofamerican.english_premium.TestScreens.popup;
import static dictionary.ofamerican.english_premium.TestScreens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import dictionary.ofamerican.english_premium.R;
import dictionary.ofamerican.english_premium.TestScreens;
import dictionary.ofamerican.english_premium.model.AccountInterator;
import dictionary.ofamerican.english_premium.model.LoadCallBackListenerOut;
import dictionary.ofamerican.english_premium.model.Oauth2AccessTokenInterator;
import dictionary.ofamerican.english_premium.model.entity.User;
import dictionary.ofamerican.english_premium.server.DictionaryServer;
import dictionary.ofamerican.english_premium.utils.Session;
import dictionary.ofamerican.english_premium.view.MainTabActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static DictionaryServer server;
    /**
     * Session and the interactors all use this application context, so a login stored by one
     * screen is seen by every other screen built in the test.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new DictionaryServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void freshInstall() throws Exception {
        // Resets the database to a freshly copied one, so rows left by earlier tests do not carry
        // over.
        TestScreens.freshDatabase();
    }

    @Test
    public void signInRefusesEmptyFieldsAndAWrongPasswordThenOpensTheProfile() throws Exception {
        // register always uses the password "secret1", which the successful sign-in below relies
        // on.
        register("Ann", "Lee", "ann@example.com");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        LoginActivity login = openAccount(main, LoginActivity.class);
        // With no one signed in, the account row opens LoginActivity and records "profile" as
        // where to go after signing in.
        assertEquals("profile", Session.getRedirectLogin(app));

        // The first two clicks fail local checks, so their messages are asserted straight away
        // without waiting.
        login.findViewById(R.id.rlButtonLogin).performClick();
        assertEquals("Email is required", message());
        ((EditText) login.findViewById(R.id.etEmail)).setText("ann@example.com");
        login.findViewById(R.id.rlButtonLogin).performClick();
        assertEquals("Password is required", message());
        ((EditText) login.findViewById(R.id.etPass)).setText("wrong");
        login.findViewById(R.id.rlButtonLogin).performClick();
        // A wrong password needs a server round trip, so the test waits for the popup text instead
        // of asserting at once.
        until(() -> "Wrong email or password".equals(message()));
        assertFalse(Session.isLogin(app));

        ((EditText) login.findViewById(R.id.etPass)).setText("secret1");
        login.findViewById(R.id.rlButtonLogin).performClick();
        // The main screen's labels are asserted on the same MainTabActivity instance, so they must
        // update in place once the login finishes.
        until(login::isFinishing);
        assertEquals("ann@example.com", Session.getLogin(app).getEmail());
        assertEquals("My account", text(main, R.id.tvLogin));
        assertEquals("Ann Lee", text(main, R.id.tvTitle2));
        // The "profile" redirect recorded when the form opened is what makes the finished login
        // start ProfileActivity.
        assertEquals(ProfileActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signUpRefusesATakenEmailThenSignsIn() throws Exception {
        register("Bob", "Ray", "bob@example.com");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        LoginActivity login = openAccount(main, LoginActivity.class);
        login.findViewById(R.id.tvCreateAccount).performClick();
        // Sign-up is started for a result, so its outcome returns to LoginActivity.
        Intent signupIntent = shadowOf(login).getNextStartedActivityForResult().intent;
        SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, signupIntent).setup().get();
        ((EditText) signup.findViewById(R.id.etFirstName)).setText("Bea");
        ((EditText) signup.findViewById(R.id.etLastName)).setText("Ray");
        ((EditText) signup.findViewById(R.id.etEmail)).setText("bob@example.com");
        ((EditText) signup.findViewById(R.id.etPass)).setText("secret2");
        signup.findViewById(R.id.rlButtonRegister).performClick();
        until(() -> "This email is already registered".equals(message()));
        assertFalse(Session.isLogin(app));

        ((EditText) signup.findViewById(R.id.etEmail)).setText("bea@example.com");
        signup.findViewById(R.id.rlButtonRegister).performClick();
        // The new user must already be in the session by the time sign-up finishes.
        until(signup::isFinishing);
        assertEquals("bea@example.com", Session.getLogin(app).getEmail());
        // The two activities are built separately, so the sign-up result is handed to the login
        // screen by hand; that delivery is what starts ProfileActivity and finishes the login
        // screen.
        shadowOf(login).receiveResult(signupIntent, shadowOf(signup).getResultCode(), shadowOf(signup).getResultIntent());
        assertEquals("My account", text(main, R.id.tvLogin));
        assertEquals(ProfileActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void profileShowsTheSignedInUserAndSignsOut() throws Exception {
        JSONObject data = register("Cy", "Dee", "cy@example.com");
        // Signs in by writing a User built from the registration data straight into Session,
        // skipping the login form; the access token comes from the authenticate object.
        Session.setLogin(app, new User(data.getInt("uid"), data.getString("firstname"), data.getString("lastname"), data.getString("email"),
                "", data.getJSONObject("authenticate").getString("access_token"), "", 0, 0));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // The name is already on the main screen right after setup, read from the session.
        assertEquals("Cy Dee", text(main, R.id.tvTitle2));
        // With a user in the session, the account row opens ProfileActivity instead of
        // LoginActivity.
        ProfileActivity profile = openAccount(main, ProfileActivity.class);
        assertEquals("Cy Dee", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        assertEquals("cy@example.com", ((TextView) profile.findViewById(R.id.tvEmail)).getText().toString());

        // No wait follows this click: the session must be cleared and the main label reset by the
        // time performClick returns.
        profile.findViewById(R.id.rlLogout).performClick();
        assertFalse(Session.isLogin(app));
        assertEquals("Sign in", text(main, R.id.tvLogin));
        assertTrue(profile.isFinishing());
    }

    static <T extends android.app.Activity> T openAccount(MainTabActivity main, Class<T> screen) {
        main.findViewById(R.id.rlAccount).performClick();
        // The intent is taken from the main screen's started-activity queue and built into a live
        // screen, so the extras reach it as the app sent them.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** An account made on the server, as SignupActivity makes it; its "data". */
    JSONObject register(String firstname, String lastname, String email) throws Exception {
        // One callback serves both requests: first the token, then Register. The slot is cleared
        // in between, so the second wait sees only the new answer.
        final String[] answer = {null};
        final LoadCallBackListenerOut<String> keep = new LoadCallBackListenerOut<String>() {
            public void onSuccess(String data) { answer[0] = data; }
            public void onErrorNoNetwork(String data) { }
        };
        // The token request must answer before Register is called.
        new Oauth2AccessTokenInterator(app).GetToken(keep);
        until(() -> answer[0] != null);
        answer[0] = null;
        User user = new User();
        user.setFirstname(firstname);
        user.setLastname(lastname);
        user.setEmail(email);
        new AccountInterator(app).Register(user, "secret1", keep);
        until(() -> answer[0] != null);
        // The reply is a JSON string whose data object holds uid, firstname, lastname, email and
        // authenticate.access_token, as profileShowsTheSignedInUserAndSignsOut reads them.
        return new JSONObject(answer[0]).getJSONObject("data");
    }

    static String message() {
        TestScreens.idle();
        // Returns "" until any popup has been shown, so until can poll before the first message
        // appears. Afterwards it returns the latest popup's text, which may still be an earlier
        // message.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() == null ? ""
                : ((TextView) popup(R.id.tvPopupMessage)).getText().toString();
    }

    static String text(MainTabActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
