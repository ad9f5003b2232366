/*
 * Robolectric tests of HomePage. They cover what a home load shows and caches, and how it behaves
 * offline, with a stale session or with an unknown user. They also check which screens its cards
 * and career pages open and with which extras, back-press handling, and server notices shown
 * during sign-in. The card helper scrolls the endless card picker until a card with the wanted
 * name is visible, and opened reads the next started intent and checks its target class.
 */
package com.elrevio.exploration;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elrevio.exploration.activity.CareerExSheet;
import com.elrevio.exploration.activity.CareersPager;
import com.elrevio.exploration.activity.ConBook;
import com.elrevio.exploration.activity.ConManage;
import com.elrevio.exploration.activity.FeedbackForm;
import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.activity.SignIn;
import com.elrevio.exploration.flipview.FlipView;
import com.elrevio.exploration.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomePageTest extends AppTestBase {

    /**
     * Welcome prefix with the country name appended, as in WELCOME + "India"; the double space is
     * part of the expected text.
     */
    static final String WELCOME = "Welcome to the  Career Exploratory™ / Global Citizenship Program - ";

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(HomePage home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /** The card's click frame in the endless scroller, scrolling until the named card shows. */
    static View card(HomePage home, String name) {
        RecyclerView picker = home.findViewById(R.id.item_picker);
        for (int step = 0; step < 8; step++) {
            for (int i = 0; i < picker.getChildCount(); i++)
                if (name.equals(text(picker.getChildAt(i), R.id.name)))
                    return picker.getChildAt(i).findViewById(R.id.click);
            picker.scrollBy(picker.getWidth() / 2, 0);
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no card " + name);
    }

    private static Intent opened(HomePage home, Class<?> screen) {
        Intent intent = nextStarted(home);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * The home data cached in preferences under Constants.getHomeBulk; the tests compare extras
     * against it.
     */
    private JSONObject cached() throws Exception {
        return new JSONObject(prefs().getString(Constants.getHomeBulk));
    }

    @Test
    public void homeLoadFillsWelcomeCareersAndDrawerAndSyncAsksAgain() throws Exception {
        HomePage home = home();
        // The password is kept neither as its own preference nor inside the cached user data.
        assertEquals("not kept on the device", "", prefs().getString(Constants.password));
        assertFalse(cached().getJSONObject("userdata").has("password"));
        assertEquals(WELCOME + "India", text(home, R.id.messsage));
        FlipView flipView = home.findViewById(R.id.flipView);
        assertEquals("Pilot", text(flipView, R.id.title));
        assertEquals("1/2", text(flipView, R.id.pageSelected));
        View drawer = (View) home.findViewById(R.id.logout).getParent();
        assertEquals("Developer Android", text(drawer, R.id.name));
        assertEquals("5550001234", text(drawer, R.id.mobile));

        ((TextView) home.findViewById(R.id.messsage)).setText("");
        // The message is cleared first, so the welcome text seen after sync proves sync loaded and
        // rendered the home data again.
        home.findViewById(R.id.sync).performClick();
        answered();
        assertEquals(WELCOME + "India", text(home, R.id.messsage));
    }

    @Test
    public void withoutConnectionTheDialogShowsOverTheCachedHome() {
        // A first online load fills the cache, which the offline start below still renders under
        // the no-connection dialog.
        home();
        offline();
        HomePage home = start(HomePage.class);
        assertEquals("No internet connection! Please check your connection.", dialogMessage());
        assertEquals(WELCOME + "India", text(home, R.id.messsage));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        home.findViewById(R.id.sync).performClick();
        assertEquals("No internet connection! Please check your connection.", dialogMessage());
    }

    @Test
    public void aSessionReplacedByALaterLoginOrAnUnknownUserLeadsToSignIn() {
        home();
        String oldSession = prefs().getString(Constants.sessionid);
        signIn();
        // Signing in again replaces the session; writing back the earlier id leaves the device
        // holding a session the server no longer accepts.
        prefs().putString(Constants.sessionid, oldSession);
        HomePage home = start(HomePage.class);
        opened(home, SignIn.class);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Your session is no longer valid"));
        // Besides opening SignIn, the stale session clears the login flag and userid and finishes
        // HomePage.
        assertFalse(prefs().getBoolean(Constants.loginVal));
        assertEquals("", prefs().getString(Constants.userid));
        assertTrue(home.isFinishing());

        // 999 is a user the server does not know, which gets its own toast.
        prefs().putString(Constants.userid, "999");
        home = start(HomePage.class);
        opened(home, SignIn.class);
        assertEquals("Unknown user. Please sign in again.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardsAndCareerPagesOpenTheirScreens() throws Exception {
        HomePage home = home();
        JSONObject cached = cached();
        card(home, "Career\nExploration\nForm").performClick();
        assertEquals(cached.getString("careerExForm"), opened(home, CareerExSheet.class).getStringExtra("data"));

        card(home, "Country\nInformation\nBook").performClick();
        Intent book = opened(home, ConBook.class);
        // The book URL is the file path resolved against Constants.Base_Url, and the country name
        // goes along as "name".
        assertEquals(URI.create(Constants.Base_Url).resolve("/files/book_india.pdf").toString(), book.getStringExtra("url"));
        assertEquals("India", book.getStringExtra("name"));

        card(home, "Feedback\nForm").performClick();
        assertEquals(cached.getString("feedback_form"), opened(home, FeedbackForm.class).getStringExtra("data"));

        card(home, "CEM / GCM").performClick();
        // The careers card opens no screen; it swaps layout1 for layout2 in place.
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout2).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout1).getVisibility());
        FlipView flipView = home.findViewById(R.id.flipView);
        // Clicking child 0 before and after smoothFlipTo(1) opens the first and then the second
        // career, each passed as its whole JSON object.
        flipView.getChildAt(0).performClick();
        assertEquals("Pilot", new JSONObject(opened(home, CareersPager.class).getStringExtra("data")).getString("name"));
        flipView.smoothFlipTo(1);
        flipView.getChildAt(0).performClick();
        JSONObject career = new JSONObject(opened(home, CareersPager.class).getStringExtra("data"));
        assertEquals(cached.getJSONArray("career_data").getJSONObject(1).toString(), career.toString());
    }

    @Test
    public void countryWithoutBookAlertsAndBackLeavesCareersThenNeedsTwoPresses() {
        HomePage home = home();
        home.findViewById(R.id.myCountry).performClick();
        ConManage conManage = start(ConManage.class, opened(home, ConManage.class));
        // This country code leads to a home whose country has no book, so that card shows an alert
        // and starts nothing.
        type(conManage, R.id.code, "JPN789");
        home = start(HomePage.class, nextStarted(conManage));
        answered();
        card(home, "Country\nInformation\nBook").performClick();
        assertEquals("Country book not avail!", dialogMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

        card(home, "CEM / GCM").performClick();
        home.findViewById(R.id.back).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout1).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.layout2).getVisibility());
        card(home, "CEM / GCM").performClick();
        // The system back press, like the back view, leaves the careers layout first; from layout1
        // the first press only shows a toast and the second finishes.
        home.onBackPressed();
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout1).getVisibility());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertEquals("Please click BACK again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void serverNoticesShowTheirDialogsInsteadOfTheReply() {
        // A minimum version code of 21 is above the app's, so login shows the update dialog; its
        // OK opens the store listing, but the dialog stays up and the user stays signed out.
        server.minVersionCode = 21;
        SignIn signIn = AccountTest.login("5550001234", "12345");
        answered();
        assertEquals("A new version of the app is available. Please update to continue.", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Intent store = nextStarted(signIn);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.elrevio.exploration", store.getDataString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(prefs().getBoolean(Constants.loginVal));

        server.minVersionCode = 20;
        // With the version accepted, the server's maintenance text is shown as is and sign-in goes
        // no further.
        server.maintenance = "Closed for upkeep until 6 pm.";
        signIn.findViewById(R.id.login).performClick();
        answered();
        assertEquals("Closed for upkeep until 6 pm.", dialogMessage());
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(prefs().getBoolean(Constants.loginVal));
    }
}
