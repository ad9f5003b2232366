/*
 * Robolectric tests of Splash's routing: it asks for five permissions, and once they are granted
 * it waits before opening Welcome when signed out or HomePage when the login flag is set.
 */
package com.elrevio.exploration;

import android.Manifest;
import android.os.Looper;

import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.activity.Splash;
import com.elrevio.exploration.activity.Welcome;
import com.elrevio.exploration.util.Constants;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    private static final String[] PERMISSIONS = {Manifest.permission.CALL_PHONE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    /**
     * Advances the main looper clock by millis and returns the class name of the next started
     * activity, or null; calls add up, so 1000 then 600 reaches 1600 ms.
     */
    private String after(Splash splash, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        android.content.Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private Splash granted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return start(Splash.class);
    }

    @Test
    public void signedOutOpensWelcomeAfterItsDelay() {
        Splash splash = granted();
        assertNull(after(splash, 1000));
        // Nothing starts by 1000 ms, but Welcome has started by 1600 ms.
        assertEquals(Welcome.class.getName(), after(splash, 600));
    }

    @Test
    public void signedInOpensHomePage() {
        prefs().putBoolean(Constants.loginVal, true);
        assertEquals(HomePage.class.getName(), after(granted(), 1600));
    }

    @Test
    public void asksForItsPermissionsAndGoesOnOnceGranted() {
        Splash splash = start(Splash.class);
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Drops any intent started so far, so the null check below sees only what the delay would
        // start.
        shadowOf(splash).getNextStartedActivity();
        assertNull(after(splash, 1600));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        // A zero-filled int array reports all five as granted, since
        // PackageManager.PERMISSION_GRANTED is 0.
        splash.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[5]);
        assertEquals(Welcome.class.getName(), after(splash, 1600));
    }
}
