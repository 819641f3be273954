/*
 * Current-employment step: the question text comes from position 4 of the "questions_list"
 * argument and the answer choices from a string-array resource. The answer button opens
 * AnswersListActivity with the choices, the question and the current selection. onActivityResult
 * stores the returned position in the shared profile's currentEmploymentIndex. Continue is
 * disabled until an answer exists, either restored from the profile or just returned.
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

import androidx.core.content.ContextCompat;

import com.adscendmedia.sdk.ui.AnswersListActivity;
import com.game.cash.rewards.R;

import java.util.ArrayList;
import java.util.Arrays;

import offerwall.network.tasks.AdscendClient;

public class EmploymentFragment extends BaseQuestionFragment {
    public Button answerButton;
    public Button continueButton;

    public EmploymentFragment() {
        // Chooses which entry of the "questions_list" argument this step shows, so that list needs
        // at least five entries.
        this.questionIndex = 4;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
            String[] array = getResources().getStringArray(R.array.survey_profile_current_employment);
            this.answers =  new ArrayList<String>(Arrays.asList(array)) ;
            // Needs both "index" and "questions_list" in the arguments; without arguments,
            // question and answers stay unset.
            this.question = getArguments().getStringArrayList("questions_list").get(this.questionIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.adscend_fragment_current_employment, container, false);

        TextView tv = (TextView)view.findViewById(R.id.adscend_fragment_current_employment_questionno);
        tv.setText(String.format(questionNumberFormat, index-1));

        tv = (TextView) view.findViewById(R.id.adscend_fragment_current_employment_question);
        tv.setText(question);

        continueButton = (Button)view.findViewById(R.id.adscend_fragment_current_employment_continuebtn);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNext(index);
            }
        });

        Button btn = (Button)view.findViewById(R.id.adscend_fragment_current_employment_previousbtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go back to previous fragment
                listener.onPrevious(index);
            }
        });
        answerButton = (Button)view.findViewById(R.id.adscend_fragment_current_employment_answerbtn);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AnswersListActivity.class);
                intent.putStringArrayListExtra("data_source", new ArrayList<>(answers));
                intent.putExtra("question", question);
                // Passes the current index, which is -1 when nothing has been chosen yet.
                intent.putExtra("selected_answer", AdscendClient.getProfile().currentEmploymentIndex);
                // Request code 50 must match the check in onActivityResult, or the result is
                // ignored.
                startActivityForResult(intent, 50);
            }
        });
        // -1 marks no answer; a saved index is shown as its answer text, and only the unanswered
        // case changes button states here.
        if (AdscendClient.getProfile().currentEmploymentIndex != -1) {
            answerButton.setText(answers.get(AdscendClient.getProfile().currentEmploymentIndex));
        } else {
            continueButton.setEnabled(false);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_text_color));
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On OK the returned position indexes answers, so 2 shows the third string and stores 2 in
        // the profile; a cancel only logs.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            int selectedPos = data.getExtras().getInt("selected_answer");
            answerButton.setText(answers.get(selectedPos));
            AdscendClient.getProfile().currentEmploymentIndex = selectedPos;
            continueButton.setEnabled(true);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            Log.d(logTag,  "user made a choice: " + selectedPos );
        } else if (requestCode == 50 && resultCode == Activity.RESULT_CANCELED) {
            Log.d(logTag,  "User did not choose anything");
        }
    }


}
