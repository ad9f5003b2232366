package com.elrevio.exploration;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.activity.SignIn;
import com.elrevio.exploration.util.Constants;
import com.elrevio.exploration.util.SharedpreferenceUtility;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server on a free port for each test and points Constants.Base_Url at it;
 * holds the steps the tests share: waiting for replies, starting screens, signing in, going offline.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected Context app;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a free port, so that runs side by side do not clash; Base_Url is the app's setting for it
        int port;
        // Port 0 lets the system pick a free port. The socket is closed before the server binds
        // that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Set before any screen starts, so every request of the test goes to this server.
        Constants.Base_Url = "http://localhost:" + port + "/api";
        server = StandInServer.start(port, Paths.get("stubs/server"));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (replies arrive from other threads). */
    protected static void waitFor(BooleanSupplier done) {
        // A 15-second limit, so a reply that never comes fails the test instead of hanging it.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                fail("timed out");
            // Runs tasks posted to the main thread, so callbacks handed over by background threads
            // take effect.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last pass runs tasks posted just as the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Waits for the activity to start another one and returns that intent. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so it is kept in the array, which
        // the lambda may assign.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected SharedpreferenceUtility prefs() {
        return SharedpreferenceUtility.getInstance(app);
    }

    /** Signs the seeded user in through SignIn, as a person would. */
    protected void signIn() {
        SignIn signIn = start(SignIn.class);
        type(signIn, R.id.mobile, "5550001234");
        type(signIn, R.id.password, "12345");
        signIn.findViewById(R.id.login).performClick();
        waitFor(() -> prefs().getBoolean(Constants.loginVal));
        // Finished so it does not remain open beside the screens the test starts next.
        signIn.finish();
    }

    /** Starts HomePage with the intent and returns the getHomeBulk reply it stores. */
    protected JSONObject home(Intent intent) throws JSONException {
        // Emptied first, so the wait below sees the new reply and not one stored earlier.
        prefs().putString(Constants.getHomeBulk, "");
        start(HomePage.class, intent);
        waitFor(() -> !prefs().getString(Constants.getHomeBulk).isEmpty());
        return new JSONObject(prefs().getString(Constants.getHomeBulk));
    }

    /** Waits until no "Please wait" dialog shows: the request in flight has been answered. */
    protected static void answered() {
        // Also true at once when no dialog has been shown yet, because instanceof is false for
        // null.
        waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Signs in and opens HomePage with the home data loaded. */
    protected HomePage home() {
        signIn();
        HomePage home = start(HomePage.class);
        answered();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        return home;
    }

    protected void offline() {
        // With no active network the app sees no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The message of the newest dialog built from alerterror, update_app or yes_no_dialog. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.msg)).getText().toString();
    }
}
