/*
 * Robolectric tests that drive the Welcome, SignIn, SignUp and HomePage screens by typing and
 * clicking against the local server that AppTestBase starts, then check the stored preferences,
 * the started intents, the field errors and the dialog messages. The shared helpers either fill
 * and submit a form (login, fill, pickDate) or judge its outcome (assertOpens, assertRefused). The
 * tests rely on the server's seeded data: mobile 5550001234 with password 12345, and code IND123
 * for India. Every step that sends a request is followed by answered or nextStarted before
 * anything is asserted, because replies arrive on other threads.
 */
package com.elrevio.exploration;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.activity.SignIn;
import com.elrevio.exploration.activity.SignUp;
import com.elrevio.exploration.activity.Welcome;
import com.elrevio.exploration.database.SQLiteHelper;
import com.elrevio.exploration.interview.Interview;
import com.elrevio.exploration.model.DBModel;
import com.elrevio.exploration.util.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {

    /**
     * Compares the fully qualified class name of the screen with the class that the intent
     * targets.
     */
    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * A refused field must either hold focus or be unable to take focus, so a field that cannot
     * take focus passes on its error text alone. String.valueOf turns a missing error into "null",
     * so the assertion fails with a readable message instead of throwing.
     */
    private static void assertRefused(android.app.Activity screen, int field, String error) {
        EditText view = screen.findViewById(field);
        assertTrue(view.isFocused() || !view.isFocusable());
        assertEquals(error, String.valueOf(view.getError()));
    }

    /**
     * Returns as soon as the click is made, without waiting for any request; callers wait with
     * nextStarted or answered.
     */
    static SignIn login(String mobile, String password) {
        SignIn signIn = start(SignIn.class);
        type(signIn, R.id.mobile, mobile);
        type(signIn, R.id.password, password);
        signIn.findViewById(R.id.login).performClick();
        return signIn;
    }

    @Test
    public void welcomeContinueOpensSignIn() {
        Welcome welcome = start(Welcome.class);
        welcome.findViewById(R.id.continuebtn).performClick();
        assertOpens(SignIn.class, nextStarted(welcome));
    }

    /**
     * Uses the seeded account, so the server's reply supplies the stored user id, name and
     * country.
     */
    @Test
    public void signInStoresTheSessionAndOpensHomePage() {
        SignIn signIn = login("5550001234", "12345");
        assertOpens(HomePage.class, nextStarted(signIn));
        assertTrue(prefs().getBoolean(Constants.loginVal));
        assertEquals("1", prefs().getString(Constants.userid));
        assertEquals("Developer Android", prefs().getString(Constants.name));
        assertEquals("1", prefs().getString(Constants.country));
        assertEquals("5550001234", prefs().getString(Constants.mobile));
        assertFalse(prefs().getString(Constants.sessionid).isEmpty());
        // The password entered is not written to preferences, and the key holds the empty string.
        assertEquals("not kept on the device", "", prefs().getString(Constants.password));
        // After starting HomePage, SignIn finishes itself.
        assertTrue(signIn.isFinishing());
    }

    @Test
    public void signInRefusesShortFieldsShowsServerMessageAndTogglesPassword() {
        // A nine-digit mobile is refused locally. The four-character password further down fails
        // the five-character minimum.
        SignIn signIn = login("555000123", "12345");
        assertRefused(signIn, R.id.mobile, "Mobile can't be blank OR invlid!");
        type(signIn, R.id.mobile, "5550001234");
        type(signIn, R.id.password, "1234");
        signIn.findViewById(R.id.login).performClick();
        assertRefused(signIn, R.id.password, "Password can't be blank or minimum 5 character!");
        // No dialog at all means no "Please wait" dialog appeared, so no request was sent for
        // either refusal.
        assertNull("no request", ShadowDialog.getLatestDialog());

        // "54321" passes the length check, so it reaches the server, which rejects it; answered
        // waits for the progress dialog to close.
        type(signIn, R.id.password, "54321");
        signIn.findViewById(R.id.login).performClick();
        answered();
        assertEquals("Wrong mobile number or password.", dialogMessage());
        assertNull(shadowOf(signIn).getNextStartedActivity());
        assertFalse(prefs().getBoolean(Constants.loginVal));

        EditText password = signIn.findViewById(R.id.password);
        // Each tap of passwordshow switches between showing and masking the text.
        signIn.findViewById(R.id.passwordshow).performClick();
        assertSame(HideReturnsTransformationMethod.getInstance(), password.getTransformationMethod());
        signIn.findViewById(R.id.passwordshow).performClick();
        assertSame(PasswordTransformationMethod.getInstance(), password.getTransformationMethod());
    }

    /** Picks the date in the dialog that tapping the dob field opens; returns the field's text. */
    static String pickDate(android.app.Activity screen, int year, int month, int day) {
        // The DatePickerDialog's month is zero-based, so month 2 reaches the field as "03" (2009,
        // 2, 7 becomes "2009-03-07").
        screen.findViewById(R.id.dob).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the dialog closes makes sure the field has been updated before its text is
        // read.
        waitFor(() -> !picker.isShowing());
        return ((TextView) screen.findViewById(R.id.dob)).getText().toString();
    }

    private SignUp signUp() {
        SignIn signIn = start(SignIn.class);
        signIn.findViewById(R.id.signup).performClick();
        // Starts SignUp with the exact intent SignIn sent, so any extras it carries arrive as
        // well.
        return start(SignUp.class, nextStarted(signIn));
    }

    private static void fill(SignUp signUp, String mobile) {
        // The code is typed first, and answered waits for its server check, because the country
        // and the verified mark depend on that reply.
        type(signUp, R.id.code, "IND123");
        answered();
        type(signUp, R.id.name, "Nia Okafor");
        // The date of birth is typed straight into the field, bypassing the picker.
        type(signUp, R.id.dob, "2009-01-05");
        type(signUp, R.id.schoolName, "Hill School");
        type(signUp, R.id.mobile, mobile);
        type(signUp, R.id.password, "secret");
        type(signUp, R.id.rpassword, "secret");
    }

    @Test
    public void signUpVerifiesTheCodeAndRegisters() {
        SignUp signUp = signUp();
        fill(signUp, "5550009999");
        // A verified code shows its country's name and makes the verified mark visible.
        assertEquals("India", ((TextView) signUp.findViewById(R.id.country)).getText().toString());
        assertEquals(View.VISIBLE, signUp.findViewById(R.id.verified).getVisibility());
        assertEquals("2009-03-07", pickDate(signUp, 2009, 2, 7));
        signUp.findViewById(R.id.singup).performClick();
        assertOpens(HomePage.class, nextStarted(signUp));
        assertTrue(prefs().getBoolean(Constants.loginVal));
        assertEquals("Nia Okafor", prefs().getString(Constants.name));
        assertEquals("5550009999", prefs().getString(Constants.mobile));
        assertEquals("not kept on the device", "", prefs().getString(Constants.password));
    }

    @Test
    public void signUpRefusesUnknownCodeEachMissingFieldAndUnequalPasswords() {
        SignUp signUp = signUp();
        // Checks an unknown code: the field is cleared and the verified mark stays hidden, so
        // sign-up is refused on the code.
        type(signUp, R.id.code, "ZZZ999");
        answered();
        assertEquals("No country has this code.", dialogMessage());
        assertEquals("", ((EditText) signUp.findViewById(R.id.code)).getText().toString());
        assertEquals(View.GONE, signUp.findViewById(R.id.verified).getVisibility());
        signUp.findViewById(R.id.singup).performClick();
        assertRefused(signUp, R.id.code, "Enter valid Code and Verified Contry");

        String[] errors = {"Name can't be blank OR invlid!", "Date of Birth can't be blank OR invlid!",
                "School Name can't be blank OR invlid!", "Mobile can't be blank OR invlid!",
                "Password can't be blank or minimum 5 character!", "Password can't be blank or minimum 5 character!"};
        int[] fields = {R.id.name, R.id.dob, R.id.schoolName, R.id.mobile, R.id.password, R.id.rpassword};
        // Each pass refills a valid form and spoils exactly one field: the first three (i < 3) are
        // blanked, and the rest get the four-character "1234". For example, i = 3 puts "1234" into
        // mobile and expects the mobile error.
        for (int i = 0; i < fields.length; i++) {
            fill(signUp, "5550009999");
            type(signUp, fields[i], i < 3 ? "" : "1234");
            signUp.findViewById(R.id.singup).performClick();
            assertRefused(signUp, fields[i], errors[i]);
        }
        fill(signUp, "5550009999");
        // The two passwords differ only in the case of one letter, and the form still treats them
        // as unequal.
        type(signUp, R.id.rpassword, "secreT");
        signUp.findViewById(R.id.singup).performClick();
        assertEquals("Password & Repeat Password are not equls", dialogMessage());
        assertNull(shadowOf(signUp).getNextStartedActivity());

        // 5550001234 is the seeded user's number, so the server refuses registration and no
        // session is stored.
        fill(signUp, "5550001234");
        signUp.findViewById(R.id.singup).performClick();
        answered();
        assertEquals("This mobile number is already registered.", dialogMessage());
        assertFalse(prefs().getBoolean(Constants.loginVal));
        // Changing a verified code, here to the five-character "IND12", hides the verified mark
        // again, and sign-up is refused on the code.
        type(signUp, R.id.code, "IND12");
        assertEquals(View.GONE, signUp.findViewById(R.id.verified).getVisibility());
        signUp.findViewById(R.id.singup).performClick();
        assertRefused(signUp, R.id.code, "Enter valid Code and Verified Contry");
    }

    /**
     * Stores one offline row before logging out, so the tests can see whether logout empties the
     * local store. Returns the confirmation dialog for the caller to answer.
     */
    private Dialog logout(HomePage home) {
        new SQLiteHelper(home).insertData(offlineRow());
        home.findViewById(R.id.logout).performClick();
        assertEquals("Are you sure you want to Logout?", dialogMessage());
        return ShadowDialog.getLatestDialog();
    }

    /**
     * A minimal queued request: a request type with an empty JSON object as its body.
     */
    private static DBModel offlineRow() {
        DBModel row = new DBModel();
        row.setRequestType("saveUpdateFeedback");
        row.setRequestData("{}");
        return row;
    }

    /**
     * Yes blanks the session keys, empties the offline table and ends HomePage after starting
     * SignIn.
     */
    @Test
    public void logoutYesClearsTheAccountAndOpensSignIn() {
        HomePage home = home();
        logout(home).findViewById(R.id.yes).performClick();
        assertOpens(SignIn.class, nextStarted(home));
        assertFalse(prefs().getBoolean(Constants.loginVal));
        for (String key : new String[]{Constants.userid, Constants.name, Constants.mobile, Constants.country, Constants.getHomeBulk})
            assertEquals(key, "", prefs().getString(key));
        assertTrue(new SQLiteHelper(app).getAllRow().isEmpty());
        assertTrue(home.isFinishing());
    }

    /**
     * No only closes the dialog: the session, the cached home data and the one offline row all
     * stay.
     */
    @Test
    public void logoutNoKeepsEverything() {
        HomePage home = home();
        Dialog dialog = logout(home);
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        assertTrue(prefs().getBoolean(Constants.loginVal));
        assertEquals("1", prefs().getString(Constants.userid));
        assertFalse(prefs().getString(Constants.getHomeBulk).isEmpty());
        assertEquals(1, new SQLiteHelper(app).getAllRow().size());
    }

    @Test
    public void testAndInterviewScreensOpen() {
        // The activity is written with its full name because Test in this file refers to the JUnit
        // annotation.
        android.view.ViewGroup content = start(com.elrevio.exploration.activity.Test.class).findViewById(android.R.id.content);
        assertEquals("Test", ((TextView) content.getChildAt(0)).getText().toString());
        assertNotNull(start(Interview.class).findViewById(R.id.login));
    }
}
