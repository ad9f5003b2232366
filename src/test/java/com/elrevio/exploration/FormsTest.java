/*
 * Robolectric tests that drive the career exploration sheet, the career pager with its PDF, wonder
 * sheet and exit slip, and the feedback form through their views, and check what comes back. Most
 * tests sign in and take a form's JSON string from the home data. They open the screen with it as
 * the "data" extra, fill a ViewPager page, click submit, and follow the HomePage intent that
 * submit starts to read the refreshed home data. Other tests cover offline submits kept in
 * SQLiteHelper and sent on a later home load. The rest call WonderSheetFrag.genrateForm and
 * checkForm directly on a bare activity.
 */
package com.elrevio.exploration;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elrevio.exploration.activity.CareerExSheet;
import com.elrevio.exploration.activity.CareersPager;
import com.elrevio.exploration.activity.FeedbackForm;
import com.elrevio.exploration.activity.HomePage;
import com.elrevio.exploration.database.SQLiteHelper;
import com.elrevio.exploration.fragment.WonderSheetFrag;
import com.elrevio.exploration.model.AnswerArr;
import com.elrevio.exploration.model.CheckModel;
import com.elrevio.exploration.model.DBModel;
import com.elrevio.exploration.util.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FormsTest extends AppTestBase {

    /**
     * Signs in before loading the home page, so the returned home JSON carries the signed-in
     * user's form data that the tests pass on as extras.
     */
    private JSONObject signedInHome() throws Exception {
        signIn();
        return home(new Intent(app, HomePage.class));
    }

    /**
     * Selects the page first and idles the main looper so pending work runs before the page
     * fragment's view is read; the adapter is cast to FragmentPagerAdapter, so a pager with
     * another adapter type fails here.
     */
    private static View page(Activity a, int i) {
        ViewPager pager = a.findViewById(R.id.viewpager);
        pager.setCurrentItem(i);
        shadowOf(Looper.getMainLooper()).idle();
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /** The row of the question whose label starts with the text. */
    private static View q(View root, String label) {
        // Depth-first search over the whole view tree, children in index order, returning the
        // first row found; it returns null when no label matches, and text() and rating() then
        // throw a NullPointerException.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = q(((ViewGroup) root).getChildAt(i), label);
                if (found != null) return found;
            }
        // A match is a view with id name whose text starts with the label, so "What do you think"
        // finds the longer question text; the row is the label's parent, and any view with that id
        // is assumed to be a TextView.
        return root.getId() == R.id.name && ((TextView) root).getText().toString().startsWith(label) ? (View) root.getParent() : null;
    }

    private static EditText text(View root, String label) {
        return q(root, label).findViewById(R.id.que_ans);
    }

    private static RatingBar rating(View root, String label) {
        return q(root, label).findViewById(R.id.ratingBar);
    }

    private static boolean checked(View root, int id) {
        return ((CompoundButton) root.findViewById(id)).isChecked();
    }

    /**
     * Row is a child index of the addView container, 0 for the first of the three rows the sheet
     * shows.
     */
    private static EditText cell(View sheet, int row, int id) {
        return ((ViewGroup) sheet.findViewById(R.id.addView)).getChildAt(row).findViewById(id);
    }

    /**
     * Fills only careerName and skill2 of rows 0 to 2, so with "Pilot" the names are Pilot0,
     * Pilot1, Pilot2 and skill2 is skill0, skill1, skill2; skill1 and skill3 stay empty.
     */
    private static void fillSheet(View sheet, String career) {
        for (int i = 0; i < 3; i++) {
            cell(sheet, i, R.id.careerName).setText(career + i);
            cell(sheet, i, R.id.skill2).setText("skill" + i);
        }
    }

    /**
     * Clicks the option views with ids 501, 503 and 505 and leaves 502 alone; assertWonderSheet
     * checks exactly this pattern after a reload.
     */
    private static void fillWonderSheet(View ws) {
        text(ws, "What do you think").setText("Flies planes");
        ws.findViewById(501).performClick();
        ws.findViewById(503).performClick();
        ws.findViewById(505).performClick();
        text(ws, "Question 1").setText("How high?");
    }

    private static void assertWonderSheet(View ws) {
        assertEquals("Flies planes", text(ws, "What do you think").getText().toString());
        assertTrue(checked(ws, 501) && !checked(ws, 502) && checked(ws, 503) && checked(ws, 505));
        assertEquals("How high?", text(ws, "Question 1").getText().toString());
    }

    /**
     * Passes the form JSON string as the "data" extra.
     */
    private Activity open(Class<? extends Activity> screen, String data) {
        return start(screen, new Intent(app, screen).putExtra("data", data));
    }

    /** Clicks submit (after dropping older started intents) and returns the HomePage intent it starts. */
    private Intent submit(Activity a, View form) {
        while (shadowOf(a).getNextStartedActivity() != null) ;
        // The drain loop above empties older started intents so the intent read next comes from
        // this click; the assertion fails if submit started anything other than HomePage first.
        form.findViewById(R.id.submit).performClick();
        Intent next = nextStarted(a);
        assertEquals(HomePage.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Returns the answer of the first entry whose qid matches, or null when none does; answers are
     * read as strings, so a rating comes back as "4" here.
     */
    private static String answer(JSONArray questions, int qid) throws Exception {
        for (int i = 0; i < questions.length(); i++)
            if (questions.getJSONObject(i).getInt("qid") == qid) return questions.getJSONObject(i).getString("answer");
        return null;
    }

    @Test
    public void careerSheetSavesPreAndPostRows() throws Exception {
        JSONObject home = signedInHome();
        Activity sheet = open(CareerExSheet.class, home.getString("careerExForm"));
        View pre = page(sheet, 0);
        assertEquals(3, ((ViewGroup) pre.findViewById(R.id.addView)).getChildCount());
        pre.findViewById(R.id.submit).performClick();
        // Submitting the untouched sheet puts the blank error on the first row's name field.
        assertEquals("Can't be blank!", cell(pre, 0, R.id.careerName).getError());
        fillSheet(pre, "Pilot");
        // Row 1 now has no skill at all, because fillSheet never sets skill1 or skill3, so submit
        // refuses it with a dialog naming that row's career, Pilot1.
        cell(pre, 1, R.id.skill2).setText("");
        pre.findViewById(R.id.submit).performClick();
        assertEquals("Atleat 1 'Pilot1' Filled from Skill1, Skill2, Skill3", dialogMessage());
        cell(pre, 1, R.id.skill2).setText("skill1");
        // Following the HomePage intent yields the home data after the save, whose careerExForm is
        // used to reopen the sheet.
        home = home(submit(sheet, pre));
        assertEquals("Your career exploration sheet has been saved.", ShadowToast.getTextOfLatestToast());

        sheet = open(CareerExSheet.class, home.getString("careerExForm"));
        // Reopening shows the saved pre rows; for example, row 2 holds Pilot2.
        assertEquals("Pilot2", cell(page(sheet, 0), 2, R.id.careerName).getText().toString());
        View post = page(sheet, 1);
        fillSheet(post, "Chef");
        post.findViewById(R.id.submit).performClick();
        // Filled post rows are not enough; the edit1 field is also required.
        assertEquals("Can't be blank!", ((EditText) post.findViewById(R.id.edit1)).getError());
        type(sheet, R.id.edit1, "Cooking");
        // The saved form keeps pre, post and postInput side by side, so the earlier pre save
        // survives the post save.
        JSONObject form = new JSONObject(home(submit(sheet, post)).getString("careerExForm"));
        assertEquals("Pilot0", form.getJSONArray("pre").getJSONObject(0).getString("careerName"));
        assertEquals("skill2", form.getJSONArray("post").getJSONObject(2).getString("skill2"));
        assertEquals("Cooking", form.getString("postInput"));
    }

    @Test
    public void careerPagerShowsPdfAndSavesWonderSheetAndExitSlip() throws Exception {
        JSONObject home = signedInHome();
        File pdf = new File(Constants.myAppDir, "career1.pdf");
        // Deleting any earlier copy makes the PDF be written again in this test, and the length
        // check proves a non-empty file was written.
        pdf.delete();
        Activity pager = open(CareersPager.class, home.getJSONArray("career_data").getJSONObject(0).toString());
        TextView pdfView = page(pager, 0).findViewById(R.id.pdfView);
        waitFor(() -> pdfView.getText().toString().equals("career1.pdf"));
        assertTrue(pdf.length() > 0);
        View ws = page(pager, 1);
        assertNotNull(q(ws, "Before you explore"));
        ws.findViewById(R.id.submit).performClick();
        assertEquals("Can't be blank!", text(ws, "What do you think").getError());
        fillWonderSheet(ws);
        home = home(submit(pager, ws));
        assertEquals("Your answers have been saved.", ShadowToast.getTextOfLatestToast());

        // Dialogs are counted before reopening; an equal count after the PDF page shows means
        // reopening with the file already on disk showed no further dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        pager = open(CareersPager.class, home.getJSONArray("career_data").getJSONObject(0).toString());
        assertEquals("career1.pdf", ((TextView) page(pager, 0).findViewById(R.id.pdfView)).getText().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertWonderSheet(page(pager, 1));
        View exit = page(pager, 2);
        exit.findViewById(R.id.submit).performClick();
        // The exit slip rating is required; the message joins the question text and the rating
        // error.
        assertEquals("How much did you enjoy this career?, Can't be select Rating!", dialogMessage());
        rating(exit, "How much").setRating(4);
        JSONArray slip = home(submit(pager, exit)).getJSONArray("career_data").getJSONObject(0).getJSONObject("formdata").getJSONArray("exitSlip");
        // qid 106 is the exit slip's rating question, read back from the first career's formdata.
        assertEquals("4", answer(slip, 106));
    }

    /**
     * Drains earlier started intents, submits, and then waits until a dialog with a yes button is
     * showing rather than reading it at once; it checks the greeting prefix and both button labels
     * and returns the dialog for the caller to click.
     */
    private Dialog thanks(Activity form, View tab) {
        while (shadowOf(form).getNextStartedActivity() != null) ;
        tab.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.yes) != null);
        assertTrue(dialogMessage().startsWith("Hi Developer Android, thank you for your feedback!"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Click Here", ((TextView) dialog.findViewById(R.id.yes)).getText().toString());
        assertEquals("Cancel", ((TextView) dialog.findViewById(R.id.no)).getText().toString());
        return dialog;
    }

    @Test
    public void feedbackIsSentAndThanksLeadsHomeOrToReview() throws Exception {
        JSONObject home = signedInHome();
        Activity form = open(FeedbackForm.class, home.getString("feedback_form"));
        View student = page(form, 0);
        assertNotNull(q(student, "About the program"));
        rating(student, "How would you rate").setRating(5);
        text(student, "What did you like").setText("The talks");
        // Yes starts two activities in order: first a VIEW intent to the review page, then
        // HomePage, and the next two reads check them in that order.
        thanks(form, student).findViewById(R.id.yes).performClick();
        Intent review = nextStarted(form);
        assertEquals(Intent.ACTION_VIEW, review.getAction());
        assertEquals("https://reviews.example/write-review", review.getDataString());
        assertEquals(HomePage.class.getName(), nextStarted(form).getComponent().getClassName());

        form = open(FeedbackForm.class, home.getString("feedback_form"));
        View teacher = page(form, 1);
        assertNotNull(q(teacher, "Your suggestions"));
        // Clicking the option with id 514 makes that id the stored answer, read back as "514" for
        // qid 115.
        teacher.findViewById(514).performClick();
        // No skips the review intent, so the next started activity is HomePage itself.
        thanks(form, teacher).findViewById(R.id.no).performClick();
        JSONObject feedback = new JSONObject(home(nextStarted(form)).getString("feedback_form"));
        assertEquals("5", answer(feedback.getJSONArray("student"), 113));
        assertEquals("514", answer(feedback.getJSONArray("teacher"), 115));
    }

    /** The first "Sending Offline Data" dialog that the home page showed. */
    private static Dialog sendingDialog() {
        // Matches on ProgressDialog title among all dialogs shown so far; get() throws
        // NoSuchElementException when none was shown.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog
                && "Sending Offline Data".equals(String.valueOf(shadowOf((ProgressDialog) d).getTitle()))).findFirst().get();
    }

    @Test
    public void offlineSubmitsAreStoredShownAgainAndSentOnNextHomeLoad() throws Exception {
        JSONObject home = signedInHome();
        String sheetData = home.getString("careerExForm"), career = home.getJSONArray("career_data").getJSONObject(0).toString(), feedback = home.getString("feedback_form");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved before going offline so it can be restored later to let the
        // stored requests go out.
        NetworkInfo network = cm.getActiveNetworkInfo();
        offline();
        Activity a = open(CareerExSheet.class, sheetData);
        fillSheet(page(a, 0), "Pilot");
        // An offline submit still returns to HomePage, with a toast saying the answers were stored
        // on the device.
        submit(a, page(a, 0));
        assertEquals("Your answers have been successfully submitted and stored locally in the device.", ShadowToast.getTextOfLatestToast());
        a = open(CareerExSheet.class, sheetData);
        fillSheet(page(a, 1), "Chef");
        type(a, R.id.edit1, "Cooking");
        submit(a, page(a, 1));
        a = open(CareersPager.class, career);
        fillWonderSheet(page(a, 1));
        submit(a, page(a, 1));
        a = open(CareersPager.class, career);
        rating(page(a, 2), "How much").setRating(4);
        submit(a, page(a, 2));
        a = open(FeedbackForm.class, feedback);
        rating(page(a, 0), "How would you rate").setRating(5);
        submit(a, page(a, 0));
        a = open(FeedbackForm.class, feedback);
        page(a, 1).findViewById(514).performClick();
        // The HomePage intent from the last submit is kept and replayed once the network is back.
        Intent next = submit(a, page(a, 1));

        List<DBModel> rows = new SQLiteHelper(app).getAllRow();
        // Rows are kept in submit order, and the two sheet submits share one request type yet both
        // stay, so rows with the same type are not merged.
        assertEquals(List.of("saveCareerExplorationSheet1", "saveCareerExplorationSheet1", "saveUpdateCareer111", "saveUpdateCareer112", "saveUpdateFeedback1", "saveUpdateFeedback2"),
                rows.stream().map(DBModel::getRequestType).collect(Collectors.toList()));
        // Row 3 is the exit slip submit; its envelope carries user, OS, app version and request
        // type, and req_data holds country, career, careertype and the answers.
        JSONObject envelope = new JSONObject(rows.get(3).getRequestData()), data = envelope.getJSONObject("req_data");
        assertEquals("1|Android|20|1.2.7|saveUpdateCareer", String.join("|", envelope.getString("userid"), envelope.getString("os"),
                envelope.getString("VERSION_CODE"), envelope.getString("VERSION_NAME"), envelope.getString("req_type")));
        assertEquals("1|1|2|106|4", String.join("|", data.getString("country"), data.getString("career"), data.getString("careertype"),
                data.getJSONArray("data").getJSONObject(0).getString("qid"), data.getJSONArray("data").getJSONObject(0).getString("answer")));
        for (int i = 0; i < 6; i++) {
            data = new JSONObject(rows.get(i).getRequestData()).getJSONObject("req_data");
            // Each form marks its part in a different key: optString returns the fallback when a
            // key is absent, so the value is prepost if present, else careertype, else type
            // followed by typeVal; for example, row 4 has neither of the first two and gives "1" +
            // "student".
            assertEquals(new String[]{"1", "2", "1", "2", "1student", "2teacher"}[i], data.optString("prepost", data.optString("careertype", data.optString("type") + data.optString("typeVal"))));
        }

        // Still offline, reopening each screen shows the offline answers again; for example, Chef1
        // in row 1 of the post page and rating 4 on the exit slip.
        a = open(CareerExSheet.class, sheetData);
        assertEquals("Pilot0", cell(page(a, 0), 0, R.id.careerName).getText().toString());
        assertEquals("Chef1", cell(page(a, 1), 1, R.id.careerName).getText().toString());
        assertEquals("Cooking", ((EditText) a.findViewById(R.id.edit1)).getText().toString());
        a = open(CareersPager.class, career);
        assertEquals("Flies planes", text(page(a, 1), "What do you think").getText().toString());
        assertEquals(4, rating(page(a, 2), "How much").getRating(), 0);
        a = open(FeedbackForm.class, feedback);
        assertEquals(5, rating(page(a, 0), "How would you rate").getRating(), 0);
        assertTrue(checked(page(a, 1), 514));

        shadowOf(cm).setActiveNetworkInfo(network);
        home(next);
        // Sending is done once the table is empty; the progress dialog then closes with its count
        // at 6/6, one step per stored row.
        waitFor(() -> new SQLiteHelper(app).getAllRow().isEmpty());
        Dialog sending = sendingDialog();
        waitFor(() -> !sending.isShowing());
        assertEquals("Please wait . . . . . 6/6", String.valueOf(shadowOf((ProgressDialog) sending).getMessage()));
        home = home(new Intent(app, HomePage.class));
        JSONObject sheet = new JSONObject(home.getString("careerExForm")), forms = new JSONObject(home.getString("feedback_form"));
        JSONObject pilot = home.getJSONArray("career_data").getJSONObject(0).getJSONObject("formdata");
        // A fresh home load shows the server now holds every offline answer, from both sheet pages
        // through the wonder sheet, exit slip and both feedback pages.
        assertEquals("Pilot2|Chef0|Cooking|Flies planes|4|5|514", String.join("|", sheet.getJSONArray("pre").getJSONObject(2).getString("careerName"),
                sheet.getJSONArray("post").getJSONObject(0).getString("careerName"), sheet.getString("postInput"),
                answer(pilot.getJSONArray("wonderSheet_part1"), 102), answer(pilot.getJSONArray("exitSlip"), 106),
                answer(forms.getJSONArray("student"), 113), answer(forms.getJSONArray("teacher"), 115)));
    }

    @Test
    public void aStoredRequestTheServerRefusesIsKeptAndSentOncePerHomeLoad() throws Exception {
        signIn();
        DBModel row = new DBModel();
        row.setRequestType("saveUpdateFeedback1");
        row.setRequestData(new JSONObject().put("req_type", "saveUpdateFeedback")
                .put("req_data", new JSONObject().put("userid", "999").put("data", new JSONArray())).toString());
        // The stored request names user 999 with no answers, a request the server refuses, so it
        // stays in the table.
        new SQLiteHelper(app).insertData(row);
        home(new Intent(app, HomePage.class));
        Dialog sending = sendingDialog();
        waitFor(() -> !sending.isShowing());
        // After the one send attempt finishes, a further second of waiting must add no dialogs and
        // leave the single row, so the refused row is not retried in a loop within the same home
        // load.
        int dialogs = ShadowDialog.getShownDialogs().size();
        long until = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals("no resend loop", dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, new SQLiteHelper(app).getAllRow().size());
    }

    /**
     * Generates the three parts in order into the same layout and collects all their answer
     * entries in one list; stored is passed through, null for an empty form.
     */
    private static ArrayList<AnswerArr> build(Activity a, ViewGroup into, JSONObject career, String stored) throws Exception {
        ArrayList<AnswerArr> list = new ArrayList<>();
        for (String part : new String[]{"wonderSheet_part1", "wonderSheet_part2", "exitSlip"})
            list.addAll(WonderSheetFrag.genrateForm(a, career.getJSONObject("formdata").getJSONArray(part), (LinearLayout) into, stored));
        return list;
    }

    /**
     * Signs in and loads home on each call, then picks the career at index i; index 0 and index 1
     * have different question sets.
     */
    private JSONObject career(int i) throws Exception {
        return signedInHome().getJSONArray("career_data").getJSONObject(i);
    }

    @Test
    public void checkFormRefusesEachEmptyMandatoryAnswer() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout form = new LinearLayout(a);
        ArrayList<AnswerArr> list = build(a, form, career(0), null);
        // checkForm returns null while a required answer is missing and reports only the first
        // gap, here as a field error on the text question.
        assertNull(WonderSheetFrag.checkForm(a, list));
        assertEquals("Can't be blank!", text(form, "What do you think").getError());
        text(form, "What do you think").setText("Flies");
        assertNull(WonderSheetFrag.checkForm(a, list));
        // Questions answered by clicking an option report through a dialog instead of a field
        // error, so each gap is closed in turn before the next one shows.
        assertEquals("Which subjects help a pilot?, Can't be Checked!", dialogMessage());
        form.findViewById(502).performClick();
        assertNull(WonderSheetFrag.checkForm(a, list));
        assertEquals("Would you like to fly?, Can't be Checked!", dialogMessage());
        form.findViewById(504).performClick();
        assertNull(WonderSheetFrag.checkForm(a, list));
        assertEquals("Can't be blank!", text(form, "Question 1").getError());
        text(form, "Question 1").setText("Why?");
        assertNull(WonderSheetFrag.checkForm(a, list));
        assertEquals("How much did you enjoy this career?, Can't be select Rating!", dialogMessage());
        rating(form, "How much").setRating(3);
        CheckModel sent = WonderSheetFrag.checkForm(a, list);
        assertTrue(sent.getValid());
        // Each question gives one qid:answer entry in form order; the rating becomes "3.0", option
        // questions carry the clicked view id, and 105 and 107 have empty answers.
        assertEquals("[102:Flies, 103:502, 104:504, 105:, 106:3.0, 107:]", answers(sent.getJsonArray()));
        // qid 105 at index 3 keeps its parts in subAns, here "Why?" and an empty second part.
        assertEquals("Why?|", sent.getJsonArray().getJSONObject(3).getJSONArray("subAns").getJSONObject(0).getString("answer") + "|"
                + sent.getJsonArray().getJSONObject(3).getJSONArray("subAns").getJSONObject(1).getString("answer"));
    }

    /**
     * Joins each entry as qid:answer in array order; for example, "[108:Fish, 109:]".
     */
    private static String answers(JSONArray sent) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < sent.length(); i++)
            out.add(sent.getJSONObject(i).getString("qid") + ":" + sent.getJSONObject(i).getString("answer"));
        return out.toString();
    }

    @Test
    public void checkFormSendsEmptyOptionalAnswers() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout form = new LinearLayout(a);
        ArrayList<AnswerArr> list = build(a, form, career(1), null);
        text(form, "What lives").setText("Fish");
        CheckModel sent = WonderSheetFrag.checkForm(a, list);
        assertTrue(sent.getValid());
        // Only the text question is required for this career; the unanswered ones are still sent
        // with empty answers, and the untouched rating is sent as "0.0".
        assertEquals("[108:Fish, 109:, 110:, 111:0.0]", answers(sent.getJsonArray()));
    }

    @Test
    public void genrateFormFillsAnswersFromStoredRequest() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject pilot = career(0);
        LinearLayout form = new LinearLayout(a), again = new LinearLayout(a);
        ArrayList<AnswerArr> list = build(a, form, pilot, null);
        fillWonderSheet(form);
        text(form, "Question 2").setText("Where to?");
        rating(form, "How much").setRating(4);
        text(form, "Anything else").setText("Weather");
        // Wraps checkForm's answers in the {"req_data":{"data":[...]}} shape that the stored
        // offline rows also use, and builds a second form from that string.
        JSONObject stored = new JSONObject().put("req_data", new JSONObject().put("data", WonderSheetFrag.checkForm(a, list).getJsonArray()));
        build(a, again, pilot, stored.toString());
        // Every kind of answer returns: text, clicked options, the second sub-question, the rating
        // and the optional last question.
        assertWonderSheet(again);
        assertEquals("Where to?", text(again, "Question 2").getText().toString());
        assertEquals(4, rating(again, "How much").getRating(), 0);
        assertEquals("Weather", text(again, "Anything else").getText().toString());
    }
}
