/*
 * Tests ConManage, which lists the user's countries and adds one by code, and ProFileUpdate, which
 * fills its form from the stored home reply and saves changes. Every move between screens goes
 * through open, which waits for the started intent and then starts its target with it. The seeded
 * codes are used throughout: India, IND123, is the starting country, Japan is JPN789, and Kenya is
 * KEN456, which the app treats as closed. Most checks read screen text after answered, because
 * adding a country or saving the profile ends with HomePage reloading its data.
 */
package com.elrevio.exploration;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrevio.exploration.activity.ConManage;
import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.activity.ProFileUpdate;
import com.elrevio.exploration.util.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CountryProfileTest extends AppTestBase {

    /**
     * Starting the target with the captured intent carries that intent's extras into the new
     * screen.
     */
    private static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = nextStarted(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return start(screen, intent);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ConManage conManage(HomePage home) {
        home.findViewById(R.id.myCountry).performClick();
        return open(home, ConManage.class);
    }

    /**
     * Typing the code is enough to move on, with no button press. ConManage then starts HomePage,
     * and answered waits for the home data to load.
     */
    private HomePage addCountry(ConManage conManage, String code) {
        type(conManage, R.id.code, code);
        HomePage home = open(conManage, HomePage.class);
        answered();
        return home;
    }

    @Test
    public void conManageListsCountriesAndAddsOneByCode() {
        ConManage conManage = conManage(home());
        ViewGroup rows = conManage.findViewById(R.id.addview);
        // A fresh account holds only India, numbered 1 and listed with its code.
        assertEquals(1, rows.getChildCount());
        assertEquals("1", text(rows.getChildAt(0), R.id.no));
        assertEquals("India", text(rows.getChildAt(0), R.id.name));
        assertEquals("IND123", text(rows.getChildAt(0), R.id.code));

        HomePage home = addCountry(conManage, "JPN789");
        assertEquals("Japan is now your country.", ShadowToast.getTextOfLatestToast());
        assertTrue(conManage.isFinishing());
        // The home welcome message ends with the new country's name.
        assertEquals(HomePageTest.WELCOME + "Japan", text(home.getWindow().getDecorView(), R.id.messsage));
    }

    @Test
    public void aDisabledCurrentCountryOpensConManageWhichMarksItRefusesUnknownCodesAndOpensProfile() {
        // Kenya is closed, so adding it makes HomePage start ConManage straight away and explain
        // why in a toast.
        HomePage home = addCountry(conManage(home()), "KEN456");
        ConManage conManage = open(home, ConManage.class);
        assertEquals("The Kenya program is closed for now. Please choose another country.", ShadowToast.getTextOfLatestToast());
        ViewGroup rows = conManage.findViewById(R.id.addview);
        assertEquals(2, rows.getChildCount());
        // The current country's name is drawn in colorPrimaryDark. Kenya is current, and India,
        // listed first, is not; a closed country's code column reads "Disabled" in red.
        int current = conManage.getResources().getColor(R.color.colorPrimaryDark);
        TextView india = rows.getChildAt(0).findViewById(R.id.name), kenya = rows.getChildAt(1).findViewById(R.id.name);
        assertEquals("Kenya", kenya.getText().toString());
        assertEquals("Disabled", text(rows.getChildAt(1), R.id.code));
        assertEquals(conManage.getResources().getColor(R.color.red), ((TextView) rows.getChildAt(1).findViewById(R.id.code)).getCurrentTextColor());
        assertEquals(current, kenya.getCurrentTextColor());
        assertTrue(india.getCurrentTextColor() != current);

        // An unknown code gets a dialog and a cleared field, and no screen is started.
        type(conManage, R.id.code, "ZZZ999");
        answered();
        assertEquals("No country has this code.", dialogMessage());
        assertEquals("", ((EditText) conManage.findViewById(R.id.code)).getText().toString());
        assertNull(shadowOf(conManage).getNextStartedActivity());

        // The last child of the bar that holds the title is the button that opens the profile.
        ViewGroup bar = (ViewGroup) conManage.findViewById(R.id.title).getParent();
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        open(conManage, ProFileUpdate.class);
    }

    /** The password is not kept on the device, so saving the profile asks for it. */
    private static void password(ProFileUpdate profile) {
        type(profile, R.id.password, "12345");
        type(profile, R.id.rpassword, "12345");
    }

    private ProFileUpdate profile(HomePage home) {
        home.findViewById(R.id.myProfile).performClick();
        return open(home, ProFileUpdate.class);
    }

    @Test
    public void profileIsFilledFromHomeDataAndSavedChangesShowOnTheNextHomeLoad() {
        ProFileUpdate profile = profile(home());
        // Both password fields start empty because the password is not kept on the device.
        String[] expected = {"Developer Android", "2008-08-20", "Greenfield School", "Ravi Sharma", "Asha Sharma", "Engineer",
                "Teacher", "Site Manager", "Senior Teacher", "5550001234", "", ""};
        int[] fields = {R.id.name, R.id.dob, R.id.schoolName, R.id.fatherName, R.id.motherName, R.id.fatherOccuption,
                R.id.motherOccuption, R.id.fatherdesg, R.id.motherdesg, R.id.mobile, R.id.password, R.id.rpassword};
        for (int i = 0; i < fields.length; i++)
            assertEquals(expected[i], text(profile, fields[i]));
        assertEquals("India", ((Spinner) profile.findViewById(R.id.conSpin)).getSelectedItem());

        // Month 10 is zero-based, so the field shows "11".
        assertEquals("2008-11-30", AccountTest.pickDate(profile, 2008, 10, 30));
        type(profile, R.id.name, "Dev Renamed");
        password(profile);
        profile.findViewById(R.id.singup).performClick();
        HomePage home = open(profile, HomePage.class);
        answered();
        // Finds the name shown in the layout that holds the logout button.
        assertEquals("Dev Renamed", text((View) home.findViewById(R.id.logout).getParent(), R.id.name));
    }

    /**
     * Searches the whole window, so ids outside the content view are found as well.
     */
    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void profileRefusesMissingFieldsAndChangesTheCountryBySpinner() {
        HomePage home = addCountry(conManage(home()), "JPN789");
        ProFileUpdate profile = profile(home);
        Spinner countries = profile.findViewById(R.id.conSpin);
        // After Japan is added the spinner holds both countries, with the current one, Japan,
        // selected.
        assertEquals(2, countries.getCount());
        assertEquals("Japan", countries.getSelectedItem());
        password(profile);

        int[] fields = {R.id.name, R.id.dob, R.id.schoolName, R.id.fatherName, R.id.motherName, R.id.mobile, R.id.password, R.id.rpassword};
        String[] errors = {"Name can't be blank OR invlid!", "DOB can't be blank OR invlid!", "School Name can't be blank OR invlid!",
                "Father Name can't be blank OR invlid!", "Mother Name can't be blank OR invlid!", "Mobile can't be blank OR invlid!",
                "Password can't be blank or minimum 5 character!", "Password can't be blank or minimum 5 character!"};
        // Each pass spoils one field, checks its error and restores the old value, so only one
        // field is ever wrong. The first five (i < 5) are blanked, and the rest get "1234": for
        // example, i = 5 puts "1234" into mobile.
        for (int i = 0; i < fields.length; i++) {
            String before = text(profile, fields[i]);
            type(profile, fields[i], i < 5 ? "" : "1234");
            profile.findViewById(R.id.singup).performClick();
            assertEquals(errors[i], String.valueOf(((EditText) profile.findViewById(fields[i])).getError()));
            type(profile, fields[i], before);
        }
        type(profile, R.id.rpassword, "54321");
        profile.findViewById(R.id.singup).performClick();
        assertEquals("Password & Repeat Password are not equls", dialogMessage());
        assertNull(shadowOf(profile).getNextStartedActivity());

        type(profile, R.id.rpassword, "12345");
        // Index 0 is India here, as the welcome message after saving confirms.
        countries.setSelection(0);
        profile.findViewById(R.id.singup).performClick();
        home = open(profile, HomePage.class);
        answered();
        assertEquals(HomePageTest.WELCOME + "India", text(home, R.id.messsage));
    }

    @Test
    public void profileWithoutACountryListAsksForACountry() throws Exception {
        home();
        JSONObject cached = new JSONObject(prefs().getString(Constants.getHomeBulk));
        // Removing "countries" from the cached home reply leaves the spinner with nothing to
        // choose, so saving stops at the country check.
        cached.getJSONObject("userdata").remove("countries");
        prefs().putString(Constants.getHomeBulk, cached.toString());
        ProFileUpdate profile = start(ProFileUpdate.class);
        password(profile);
        profile.findViewById(R.id.singup).performClick();
        assertEquals("Please select your country!", dialogMessage());
        assertNull(shadowOf(profile).getNextStartedActivity());
    }
}
