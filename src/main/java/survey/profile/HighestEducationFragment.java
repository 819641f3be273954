/*
 * Asks for the user's highest education level by opening a separate list activity rather than
 * showing the choices inline. The chosen position comes back through onActivityResult, where it is
 * stored as highestEducationIndex on the shared profile, shown on the answer button and used to
 * enable continue. onCreate must run with arguments first, since it loads the answer strings and
 * question text that both the view and the launched activity use.
 */
package survey.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.adscendmedia.sdk.ui.AnswersListActivity;
import com.game.cash.rewards.R;

import java.util.ArrayList;
import java.util.Arrays;

import androidx.core.content.ContextCompat;
import offerwall.network.tasks.AdscendClient;

public class HighestEducationFragment extends BaseQuestionFragment {
    /**
     * These are kept as fields, not locals, because onActivityResult updates them after the view
     * is built.
     */
    public Button continueButton;
    public Button answerButton;

    public HighestEducationFragment() {
        // This is the position of this step's text within the questions_list argument; 1 picks the
        // second entry.
        questionIndex = 1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 50 matches the request code passed to startActivityForResult below; results for any
        // other code are ignored.
        if(requestCode == 50 && resultCode == Activity.RESULT_OK) {
            // user chose an answer
            int selected = data.getExtras().getInt("selected_answer");
            // selected_answer is used as a position into answers, so the launched activity must
            // return an index within that list.
            answerButton.setText(answers.get(selected));
            AdscendClient.getProfile().highestEducationIndex = selected;
            continueButton.setEnabled(true);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));

            Log.d(logTag, "user made a choice: " + selected);

        } else if(requestCode == 50 && resultCode == Activity.RESULT_CANCELED) {
            // user did not choose anything
            Log.d(logTag, "User did not choose anything");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            index = getArguments().getInt("index");
            // answers holds the resource strings in order, so a stored index of 2 means the third
            // string of the array.
            String[] array = getResources().getStringArray(R.array.survey_profile_highest_education);
            answers = new ArrayList<>(Arrays.asList(array));
            question = getArguments().getStringArrayList("questions_list").get(questionIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.adscend_fragment_highest_education, parent, false);
        TextView questionNumberTV = (TextView) root.findViewById(R.id.adscend_fragment_highest_education_questionno);
        questionNumberTV.setText(String.format(questionNumberFormat, index - 1));
        TextView questionTV = (TextView) root.findViewById(R.id.adscend_fragment_highest_education_question);
        questionTV.setText(question);
        continueButton = (Button) root.findViewById(R.id.adscend_fragment_highest_education_continuebtn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNext(index);
            }
        });
        Button prevButton = (Button) root.findViewById(R.id.adscend_fragment_highest_education_previousbtn);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrevious(index);
            }
        });

        answerButton = (Button) root.findViewById(R.id.adscend_fragment_highest_education_answerbtn);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AnswersListActivity.class);
                // The activity receives a fresh ArrayList copy of answers, plus the question text
                // and the currently stored index.
                intent.putStringArrayListExtra("data_source", new ArrayList<String>(answers));
                intent.putExtra("question", question);
                intent.putExtra("selected_answer", AdscendClient.getProfile().highestEducationIndex);
                startActivityForResult(intent, 50);
            }
        });

        // -1 is treated as no choice: continue stays disabled and the answer button text is greyed
        // until onActivityResult records a pick. Otherwise the saved answer's label is restored on
        // the button.
        if (AdscendClient.getProfile().highestEducationIndex != -1) {
            answerButton.setText(answers.get(AdscendClient.getProfile().highestEducationIndex));
        } else {
            continueButton.setEnabled(false);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_text_color));
        }

        return root;
    }
}
