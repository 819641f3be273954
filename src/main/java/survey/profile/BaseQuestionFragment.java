package survey.profile;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.game.cash.rewards.R;

import java.util.List;

/**
 * A page of the survey profile questionnaire: its index among the pages, its question (taken from
 * "questions_list" at questionIndex) and answers, and the host activity that moves between pages.
 */
public class BaseQuestionFragment extends Fragment {

    /** The host's moves between pages. */
    public interface Navigator {
        void onNext(int index);

        void onPrevious(int index);
    }

    /**
     * The runtime subclass name, so each page logs under its own tag.
     */
    public String logTag = getClass().getSimpleName();
    public int index;
    public int questionIndex;
    public String question;
    public List<String> answers;
    /** "%d" format of the page number that each page shows. */
    public String questionNumberFormat;
    public Navigator listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement Navigator; any other host makes attaching throw
        // ClassCastException.
        listener = (Navigator) context;
        // Read from the attached context's resources.
        questionNumberFormat = context.getString(R.string.adscend_question_number);
    }
}
