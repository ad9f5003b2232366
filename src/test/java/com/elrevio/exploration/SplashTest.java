package com.elrevio.exploration;

import android.os.Looper;

import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.activity.Splash;
import com.elrevio.exploration.activity.Welcome;
import com.elrevio.exploration.util.Constants;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashTest extends AppTestBase {

    private String after(Splash splash, long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        android.content.Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void signedOutOpensWelcomeAfterItsDelay() {
        Splash splash = start(Splash.class);
        assertNull(after(splash, 1000));
        assertEquals(Welcome.class.getName(), after(splash, 600));
    }

    @Test
    public void signedInOpensHomePage() {
        prefs().putBoolean(Constants.loginVal, true);
        assertEquals(HomePage.class.getName(), after(start(Splash.class), 1600));
    }
}
