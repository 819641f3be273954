package survey.profile;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.game.cash.rewards.R;

import java.util.ArrayList;
import java.util.Arrays;

import offerwall.network.tasks.AdscendClient;
import offerwall.network.tasks.CreateProfileTask;
import offerwall.network.tasks.listeners.ResponseCallback;

/**
 * Host of the survey profile screens, started with "screen": "support", "faq", "surveys", or none
 * for the questionnaire; the publisher, wall and user are AdscendClient's set-up. The questionnaire
 * hands each page its "index" and "questions_list" and moves between pages; after the last one it
 * creates the profile (CreateProfileTask) and shows the e-mail verification. The survey list starts
 * the questionnaire when the user has no profile yet.
 */
public class SurveyProfileActivity extends AppCompatActivity
        implements BaseQuestionFragment.Navigator, SurveyListFragment.Listener {

    /**
     * A page's index is FIRST_INDEX plus its position here, and onNext and onPrevious map it back
     * the same way, so reordering changes the question numbers. For example, DobFragment at
     * position 1 gets index 3 and shows as question 2.
     */
    public static final Class<?>[] PAGES = {GenderFragment.class, DobFragment.class, NameFragment.class,
            EmailFragment.class, CountryFragment.class, MailingAddressFragment.class, MaritalStatusFragment.class,
            HighestEducationFragment.class, EmploymentFragment.class, HispanicFragment.class,
            PetQuestionFragment.class, HowChildrenFragment.class, EthnicityFragment.class, DevicesFragment.class};
    /** The pages show index - 1 as their number: the first has index 2 and shows as question 1. */
    public static final int FIRST_INDEX = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation. After a recreation the fragment manager brings back
        // the shown page, and replacing it here would restart the questionnaire.
        if (savedInstanceState == null) {
            // A missing extra becomes the text "null", which matches no screen name and so opens
            // the first question page.
            String screen = String.valueOf(getIntent().getStringExtra("screen"));
            show(screen.equals("support") ? new SupportFragment() : screen.equals("faq") ? new FaqFragment()
                    : screen.equals("surveys") ? new SurveyListFragment() : page(PAGES[0], FIRST_INDEX));
        }
    }

    /**
     * Every page gets the whole question list; only "index" tells the pages apart.
     */
    public Fragment page(Class<?> type, int index) {
        Bundle args = new Bundle();
        args.putInt("index", index);
        args.putStringArrayList("questions_list",
                new ArrayList<String>(Arrays.asList(getResources().getStringArray(R.array.survey_profile_questions))));
        return Fragment.instantiate(this, type.getName(), args);
    }

    public void show(Fragment fragment) {
        // The transaction is not added to the back stack, so Back leaves the activity instead of
        // going back a page.
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    @Override
    public void onNext(int index) {
        // With 14 pages, the last page has index 15; 15 + 1 - 2 = 14 is not below 14, so that page
        // creates the profile instead.
        if (index + 1 - FIRST_INDEX < PAGES.length) {
            show(page(PAGES[index + 1 - FIRST_INDEX], index + 1));
            return;
        }
        new Thread(new CreateProfileTask(AdscendClient.getInstance(), AdscendClient.publisherId,
                AdscendClient.profileId, this, new Handler(Looper.getMainLooper()), new ResponseCallback() {
            @Override
            public void onSuccess(int statusCode, Object data) {
                // The verification page gets index 2 + 14 = 16, one past the last question page.
                show(page(EmailVerifyFragment.class, FIRST_INDEX + PAGES.length));
            }

            @Override
            public void onFailure(int statusCode, Object message) {
                Toast.makeText(SurveyProfileActivity.this, String.valueOf(message).isEmpty()
                        ? getString(R.string.adscend_profile_failed) : String.valueOf(message), Toast.LENGTH_LONG).show();
            }
        })).start();
    }

    @Override
    public void onPrevious(int index) {
        // This expects an index above FIRST_INDEX; from the first page (index 2) it would read
        // PAGES[-1].
        show(page(PAGES[index - 1 - FIRST_INDEX], index - 1));
    }

    @Override
    public void onSurveysNotFound() {
        show(page(PAGES[0], FIRST_INDEX));
    }
}
