/*
 * Ethnic-background step: the question text is taken from position 9 of the "questions_list"
 * argument and the choices from a string-array resource. The answer button launches
 * AnswersListActivity with the choices, the question and the saved selection. The position that
 * comes back is stored in the shared profile's ethnicIndex. Continue stays disabled until an
 * answer is restored from the profile or returned by that activity.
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

public class EthnicityFragment extends BaseQuestionFragment {
    public Button answerButton;
    public Button continueButton;

    public EthnicityFragment() {
        // Chooses which entry of the "questions_list" argument this step shows, so that list needs
        // at least ten entries.
        this.questionIndex = 9;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
            String[] array = getResources().getStringArray(R.array.survey_profile_ethnic_answers);
            this.answers =  new ArrayList<String>(Arrays.asList(array)) ;
            // Both "index" and "questions_list" must be in the arguments; without arguments,
            // question and answers stay unset.
            this.question = getArguments().getStringArrayList("questions_list").get(this.questionIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.adscend_fragment_ethnic_background, container, false);

        TextView tv = (TextView)view.findViewById(R.id.adscend_fragment_ethnic_background_questionno);
        tv.setText(String.format(questionNumberFormat, index-1));

        tv = (TextView) view.findViewById(R.id.adscend_fragment_ethnic_background_question);
        tv.setText(question);

        continueButton = (Button)view.findViewById(R.id.adscend_fragment_ethnic_background_continuebtn);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNext(index);
            }
        });

        Button btn = (Button)view.findViewById(R.id.adscend_fragment_ethnic_background_previousbtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go back to previous fragment
                listener.onPrevious(index);
            }
        });
        answerButton = (Button)view.findViewById(R.id.adscend_fragment_ethnic_background_answerbtn);
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), AnswersListActivity.class);
                intent.putStringArrayListExtra("data_source", new ArrayList<>(answers));
                intent.putExtra("question", question);
                // Sends the saved index, which is -1 when nothing has been chosen yet.
                intent.putExtra("selected_answer", AdscendClient.getProfile().ethnicIndex);
                // Request code 50 is what onActivityResult checks; any other code would leave the
                // result unhandled.
                startActivityForResult(intent, 50);
            }
        });
        // A saved index is shown as its answer text; only the -1 case greys the button and
        // disables continue.
        if (AdscendClient.getProfile().ethnicIndex != -1) {
            answerButton.setText(answers.get(AdscendClient.getProfile().ethnicIndex));
        } else {
            continueButton.setEnabled(false);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), R.color.light_text_color));
        }

        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On OK the returned position selects the answer string and is stored as is, so 0 shows
        // the first string and saves 0; a cancel only logs.
        if (requestCode == 50 && resultCode == Activity.RESULT_OK) {
            int selectedPos = data.getExtras().getInt("selected_answer");
            answerButton.setText(answers.get(selectedPos));
            AdscendClient.getProfile().ethnicIndex= selectedPos;
            continueButton.setEnabled(true);
            answerButton.setTextColor(ContextCompat.getColor(getContext(), android.R.color.black));
            Log.d(logTag, "user made a choice: " + selectedPos );
        } else if (requestCode == 50 && resultCode == Activity.RESULT_CANCELED) {
            Log.d(logTag,  "User did not choose anything");
        }
    }
}
