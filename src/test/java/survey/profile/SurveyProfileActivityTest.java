/*
 * Drives the survey-profile activity and its fragments under Robolectric against the local,
 * pre-seeded test server. It covers the multi-page questionnaire that builds and sends a profile,
 * the survey list, support with history and tickets, and the FAQ. The "screen" intent extra picks
 * the first fragment. setUp fills the client's static ids as the offer-wall set-up would. The
 * helpers click, type, choose dates and pick answers through the answer-picker activity, idling
 * the main looper after each so fragment transactions and posted results land before the
 * assertions. PROFILE is the server key that this set-up's publisher, user, wall and key produce
 * for a created profile.
 */
package survey.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.adscendmedia.sdk.rest.model.Profile;
import com.adscendmedia.sdk.ui.AnswersListActivity;
import com.adscendmedia.sdk.ui.FAQView;
import com.game.cash.rewards.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.Callable;

import offerwall.network.tasks.AdscendClient;
import server.adscend.AdscendServer;

@RunWith(RobolectricTestRunner.class)
public class SurveyProfileActivityTest {

    /**
     * publisher/user/wall/key from setUp; tests use it both to read what was sent and to put a
     * profile in place beforehand.
     */
    static final String PROFILE = "1001/user-1/2002/key-1";

    AdscendServer server;
    SurveyProfileActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AdscendServer().seed().start();
        // What the offer-wall SDK's set-up gives AdscendClient.
        AdscendClient.host = server.host();
        AdscendClient.userId = "user-1";
        AdscendClient.publisherId = "1001";
        AdscendClient.profileId = "2002";
        AdscendClient.profileKey = "key-1";
        // Answers from an earlier test would otherwise sit in the shared profile the fragments
        // fill.
        AdscendClient.profile = null;
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
    }

    void start(String screen) {
        Intent intent = new Intent().putExtra("screen", screen);
        // setup runs create, start and resume; idling afterwards lets the first fragment
        // transaction finish.
        activity = Robolectric.buildActivity(SurveyProfileActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    /** Idles the main looper until the background task's result has arrived. */
    static void await(Callable<Boolean> done) throws Exception {
        // Checks the condition before each 10 ms sleep, for at most 500 rounds, about five
        // seconds; the last call asserts so a timeout fails with "timed out".
        for (int i = 0; i < 500 && !done.call(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.call());
    }

    Fragment current() {
        // The activity puts its pages in the content container, so this is the page on screen.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    void click(int id) {
        // Asserting enabled first makes a click on a disabled button fail the test instead of
        // doing nothing.
        assertTrue(view(id).isEnabled());
        view(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    /** Shows a questionnaire page the way the host moves to it. */
    void page(Class<?> type, int position) {
        // Starts on a screen that shows no page, then shows the wanted page directly; positions
        // count from FIRST_INDEX, as the activity numbers them.
        start("none");
        activity.show(activity.page(type, SurveyProfileActivity.FIRST_INDEX + position));
        ShadowLooper.idleMainLooper();
    }

    /** Answers through the answer picker: opens it, taps the answer and hands its result back. */
    void pick(int answerButton, int position) {
        click(answerButton);
        // The tap must have started the picker for a result; the test builds that picker itself
        // from the same intent.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AnswersListActivity.class.getName(), started.intent.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(AnswersListActivity.class, started.intent).setup().get();
        // The picker's list is the first child of its content view.
        ListView list = (ListView) ((android.view.ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Hands the picker's result code and intent back to the activity, as the system would on
        // return.
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ShadowLooper.idleMainLooper();
    }

    static String message() {
        // Text of the message view of the newest dialog, used for alert outcomes.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    void pickDate(int button, int year, int month, int day) {
        click(button);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Month is zero-based as in Calendar; the positive click acts like pressing OK and passes
        // the date to the fragment's listener.
        dialog.updateDate(year, month, day);
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void questionnaireCreatesTheProfileThenResendsTheVerification() throws Exception {
        // With no screen extra the activity opens at question 1, the gender page.
        start(null);
        assertEquals("Question 1", ((TextView) view(R.id.adscend_fragment_what_gender_questionno)).getText().toString());
        click(R.id.adscend_fragment_what_gender_female);
        click(R.id.adscend_fragment_what_gender_continuebtn);
        pickDate(R.id.adscend_fragment_what_dob_btn, 1990, Calendar.MAY, 20);
        click(R.id.adscend_fragment_what_dob_continuebtn);
        type(R.id.adscend_fragment_your_name_first, "Jane");
        type(R.id.adscend_fragment_your_name_last, "Doe");
        click(R.id.adscend_fragment_your_name_continuebtn);
        type(R.id.adscend_fragment_your_email_input, "jane.doe@example.com");
        click(R.id.adscend_fragment_your_email_continuebtn);
        assertEquals("Question 5", ((TextView) view(R.id.adscend_fragment_country_questionno)).getText().toString());
        type(R.id.fragment_country_input, "Canada");
        click(R.id.adscend_fragment_country_continuebtn);
        type(R.id.adscend_fragment_mailing_address_input_1, "1 Main St");
        type(R.id.adscend_fragment_mailing_address_city, "Springfield");
        type(R.id.adscend_fragment_mailing_address_state, "Ohio");
        type(R.id.adscend_fragment_mailing_zip_state, "45501");
        click(R.id.adscend_fragment_mailing_address_continuebtn);
        assertEquals("What is your marital status?",
                ((TextView) view(R.id.adscend_fragment_what_relationship_question)).getText().toString());
        ((RadioGroup) view(R.id.adscend_fragment_what_relationship_radiogroup)).getChildAt(1).performClick();
        click(R.id.adscend_fragment_what_relationship_continuebtn);
        // Picker row 4 is stored as education 4 and shown on the button as its label.
        pick(R.id.adscend_fragment_highest_education_answerbtn, 4);
        assertEquals("Bachelor's degree", ((TextView) view(R.id.adscend_fragment_highest_education_answerbtn)).getText().toString());
        click(R.id.adscend_fragment_highest_education_continuebtn);
        pick(R.id.adscend_fragment_current_employment_answerbtn, 0);
        click(R.id.adscend_fragment_current_employment_continuebtn);
        // back and forth keeps the answer
        click(R.id.adscend_fragment_hispanic_descent_previousbtn);
        assertEquals("Employed full-time", ((TextView) view(R.id.adscend_fragment_current_employment_answerbtn)).getText().toString());
        click(R.id.adscend_fragment_current_employment_continuebtn);
        ((RadioGroup) view(R.id.adscend_fragment_hispanic_descent_radiogroup)).getChildAt(1).performClick();
        click(R.id.adscend_fragment_hispanic_descent_continuebtn);
        click(R.id.checkbox_dog);
        click(R.id.checkbox_cat);
        click(R.id.adscend_fragment_what_pet_continuebtn);
        pick(R.id.adscend_fragment_how_children_answerbtn, 0);
        // Any children answer, here row 0, keeps continue off until a child's birth date is
        // chosen.
        assertFalse(view(R.id.adscend_fragment_how_children_continuebtn).isEnabled());
        pickDate(R.id.adscend_fragment_how_children_dob_btn, 2015, Calendar.MARCH, 7);
        click(R.id.adscend_fragment_how_children_continuebtn);
        pick(R.id.adscend_fragment_ethnic_background_answerbtn, 2);
        click(R.id.adscend_fragment_ethnic_background_continuebtn);
        click(R.id.checkbox_android);
        click(R.id.adscend_fragment_devices_you_own_continuebtn);

        // Finishing the last page sends the profile; success moves on to the email-verification
        // page.
        await(() -> current() instanceof EmailVerifyFragment);
        JsonObject sent = server.profiles.get(PROFILE);
        assertEquals("Jane", sent.get("first_name").getAsString());
        assertEquals("jane.doe@example.com", sent.get("email").getAsString());
        assertEquals("f", sent.get("gender").getAsString());
        // Dates are sent as year-month-day, so May 20 becomes "1990-05-20".
        assertEquals("1990-05-20", sent.get("dob").getAsString());
        assertEquals(1, sent.get("country").getAsInt());
        assertEquals("Springfield", sent.get("city").getAsString());
        assertEquals("45501", sent.get("zip").getAsString());
        assertEquals(1, sent.get("marital_status").getAsInt());
        assertEquals(4, sent.get("education").getAsInt());
        assertEquals(0, sent.get("employment").getAsInt());
        assertEquals(1, sent.get("hispanic").getAsInt());
        // Dog and cat are pets 0 and 1; the Android checkbox alone gives devices [2].
        assertEquals("[0,1]", sent.get("pets").toString());
        assertEquals(0, sent.get("children").getAsInt());
        assertEquals("2015-03-07", sent.get("child_dob").getAsString());
        assertEquals(2, sent.get("ethnicity").getAsInt());
        assertEquals("[2]", sent.get("devices").toString());

        // The shown address keeps the first four characters of the local part and the domain, with
        // stars in between.
        assertEquals("jane****@example.com", ((TextView) view(R.id.email_text)).getText().toString());
        click(R.id.resend_email);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("Verification email sent successfully.", message());
        // One resend tap leaves one verification email counted for the profile.
        assertEquals(1, (int) server.verificationEmails.get(PROFILE));
    }

    @Test
    public void profileThatTheServerRefusesStaysOnTheLastQuestion() throws Exception {
        // A profile already stored under PROFILE makes the server refuse the new one as a
        // duplicate.
        server.profiles.put(PROFILE, new JsonObject());
        // Names are filled directly because page skips the name page, so the refusal comes from
        // the existing profile.
        Profile profile = AdscendClient.getProfile();
        profile.firstname = "Jane";
        profile.lastname = "Doe";
        // PAGES.length - 1 is the last page, whose continue sends the profile.
        page(DevicesFragment.class, SurveyProfileActivity.PAGES.length - 1);
        click(R.id.checkbox_iphone);
        click(R.id.adscend_fragment_devices_you_own_continuebtn);
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("already has a profile"));
        // After the refusal the toast shows the server's message and the questionnaire stays on
        // its last page.
        assertTrue(current() instanceof DevicesFragment);
    }

    @Test
    public void supportLoadsTheHistoryAndSendsATicket() throws Exception {
        start("support");
        SupportFragment support = (SupportFragment) current();
        // The adapter is set when history arrives; user-1 has two seeded transactions.
        await(() -> support.historyList.getAdapter() != null);
        assertEquals(View.INVISIBLE, support.loadingIndicator.getVisibility());
        assertEquals(2, support.historyList.getAdapter().getCount());
        // Tapping a history row opens a prompt; its positive button swaps the prompt for the
        // ticket form.
        support.historyList.performItemClick(null, 0, 0);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, support.promptLayout.getVisibility());
        assertEquals(View.VISIBLE, support.formLayout.getVisibility());
        type(R.id.adscend_fragment_support_name, "Jane");
        type(R.id.adscend_fragment_support_email, "jane@example.com");
        type(R.id.adscend_fragment_support_message, "No coins for the puzzle game");
        click(R.id.adscend_fragment_support_send);
        // Waits for a dialog other than the prompt, which is the send outcome.
        await(() -> ShadowDialog.getLatestDialog() != prompt);
        Map<String, String> ticket = server.tickets.get(0);
        // Offer id, click id and offer name come from the tapped history row; the user comes from
        // the client's static userId.
        assertEquals("11", ticket.get("offer_id"));
        assertEquals("c-501", ticket.get("click_id"));
        assertEquals("Install Puzzle Quest", ticket.get("offer_name"));
        assertEquals("No coins for the puzzle game", ticket.get("message"));
        assertEquals("user-1", ticket.get("user"));
        assertEquals(activity.getString(R.string.success), message());
    }

    @Test
    public void supportWithoutHistoryShowsTheEmptyView() throws Exception {
        // user-2 has no history, so loading ends with the empty view shown and the list gone.
        AdscendClient.userId = "user-2";
        start("support");
        SupportFragment support = (SupportFragment) current();
        await(() -> support.loadingIndicator.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, support.emptyView.getVisibility());
        assertEquals(View.GONE, support.historyList.getVisibility());
    }

    @Test
    public void surveyListShowsTheSurveysOfTheProfile() throws Exception {
        // Any object under PROFILE counts as an existing profile, which lets the survey list load.
        server.profiles.put(PROFILE, new JsonObject());
        start("surveys");
        SurveyListFragment list = (SurveyListFragment) current();
        await(() -> !list.loading);
        assertEquals(3, list.adapter.getCount());
        // Without filters the first seeded survey comes first.
        assertEquals("Shopping habits", list.surveys.get(0).name);
        assertEquals(View.GONE, list.progressBar.getVisibility());
        assertEquals(View.GONE, list.notAvailableText.getVisibility());
        assertEquals("Choose From Available Surveys", activity.getTitle().toString());
    }

    @Test
    public void surveyListWithoutProfileStartsTheQuestionnaire() throws Exception {
        // Without a profile the survey screen switches to the questionnaire's first page.
        start("surveys");
        await(() -> current() instanceof GenderFragment);
    }

    @Test
    public void surveyListThatFailsOffersARetry() throws Exception {
        server.profiles.put(PROFILE, new JsonObject());
        // Stopping the server makes the load fail, which must show retry, failure text and image.
        server.stop();
        start("surveys");
        SurveyListFragment list = (SurveyListFragment) current();
        await(() -> !list.loading);
        assertEquals(View.VISIBLE, list.retryButton.getVisibility());
        assertEquals(View.VISIBLE, list.failedText.getVisibility());
        assertEquals(View.VISIBLE, list.whoopsImage.getVisibility());
        // The new server may listen elsewhere, so the host is set again before the retry.
        server = new AdscendServer().seed().start();
        server.profiles.put(PROFILE, new JsonObject());
        AdscendClient.host = server.host();
        list.retryButton.performClick();
        // Retry hides itself right away, before the reload finishes.
        assertEquals(View.GONE, list.retryButton.getVisibility());
        await(() -> !list.loading);
        assertEquals(3, list.surveys.size());
    }

    @Test
    public void faqRowOpensAndClosesOnTap() {
        start("faq");
        ListView faq = view(R.id.fragment_faq_list);
        // Taps one row twice: the first tap must show the hidden part and the second hide it
        // again.
        FAQView row = (FAQView) faq.getAdapter().getView(0, null, faq);
        assertEquals("How do I earn credits?", row.a.getText().toString());
        assertEquals(View.GONE, row.c.getVisibility());
        faq.performItemClick(row, 0, 0);
        assertEquals(View.VISIBLE, row.c.getVisibility());
        faq.performItemClick(row, 0, 0);
        assertEquals(View.GONE, row.c.getVisibility());
    }

    @Test
    public void emailThatFailsThePatternKeepsContinueOff() {
        page(EmailFragment.class, 3);
        // An address without a domain keeps continue off; surrounding spaces are trimmed before
        // the email is stored.
        type(R.id.adscend_fragment_your_email_input, "jane.doe@");
        assertFalse(view(R.id.adscend_fragment_your_email_continuebtn).isEnabled());
        type(R.id.adscend_fragment_your_email_input, " jane.doe@example.com ");
        click(R.id.adscend_fragment_your_email_continuebtn);
        assertEquals("jane.doe@example.com", AdscendClient.getProfile().email);
    }

    @Test
    public void birthDateUnder14IsRefused() {
        page(DobFragment.class, 1);
        // Exactly 13 years before today is refused: continue stays off, no dob is stored and a
        // toast explains the age limit.
        Calendar thirteen = Calendar.getInstance();
        thirteen.add(Calendar.YEAR, -13);
        pickDate(R.id.adscend_fragment_what_dob_btn, thirteen.get(Calendar.YEAR), thirteen.get(Calendar.MONTH), thirteen.get(Calendar.DAY_OF_MONTH));
        assertFalse(view(R.id.adscend_fragment_what_dob_continuebtn).isEnabled());
        assertNull(AdscendClient.getProfile().dob);
        assertEquals("You should be atleast 14 years of age.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noneClearsTheOtherPetsAndDevices() {
        // Page 10 is the pet question; dog, salt fish and none are pets 0, 6 and 8.
        page(PetQuestionFragment.class, 10);
        click(R.id.checkbox_dog);
        click(R.id.checkbox_salt_fish);
        click(R.id.checkbox_none);
        assertFalse(((CompoundButton) view(R.id.checkbox_dog)).isChecked());
        assertFalse(((CompoundButton) view(R.id.checkbox_salt_fish)).isChecked());
        boolean[] pets = AdscendClient.getProfile().petIndices;
        assertFalse(pets[0] || pets[6]);
        assertTrue(pets[8]);
        // Checking any pet clears none again, both on screen and in the profile.
        click(R.id.checkbox_cat);
        assertFalse(((CheckBox) view(R.id.checkbox_none)).isChecked());
        assertFalse(pets[8]);

        // Page 13 is the devices question; none writes 3 into the last slot and sets the other
        // three to -1.
        activity.show(activity.page(DevicesFragment.class, SurveyProfileActivity.FIRST_INDEX + 13));
        ShadowLooper.idleMainLooper();
        click(R.id.checkbox_iphone);
        click(R.id.checkbox_none);
        assertFalse(((CheckBox) view(R.id.checkbox_iphone)).isChecked());
        assertEquals("[-1, -1, -1, 3]", java.util.Arrays.toString(AdscendClient.getProfile().devicesOwnIndex));
    }

    @Test
    public void mailingAddressNeedsEveryFieldButTheSecondLine() {
        page(MailingAddressFragment.class, 5);
        type(R.id.adscend_fragment_mailing_address_input_1, "1 Main St");
        type(R.id.adscend_fragment_mailing_address_city, "Springfield");
        // A state of only spaces counts as empty, so continue stays off; the second address line
        // is never required.
        type(R.id.adscend_fragment_mailing_address_state, "  ");
        type(R.id.adscend_fragment_mailing_zip_state, "45501");
        assertFalse(view(R.id.adscend_fragment_mailing_address_continuebtn).isEnabled());
        type(R.id.adscend_fragment_mailing_address_state, "Ohio");
        assertTrue(view(R.id.adscend_fragment_mailing_address_continuebtn).isEnabled());
    }
}
