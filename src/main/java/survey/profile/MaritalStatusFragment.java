/*
 * Asks for marital status, with one radio button per answer string. The click handler stores the
 * checked button's position in the group as maritalAnswerIndex on the shared profile and enables
 * continue. The setup loop labels the buttons from answers in order and re-checks the one whose
 * position equals the stored index. questionIndex 0 picks the first entry of questions_list as the
 * question text.
 */
package survey.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.game.cash.rewards.R;

import java.util.ArrayList;
import java.util.Arrays;

import offerwall.network.tasks.AdscendClient;

public class MaritalStatusFragment extends BaseQuestionFragment {

    public Button continueButton;

    public MaritalStatusFragment() {
        questionIndex = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
            String[] array = getResources().getStringArray(R.array.survey_profile_marital_answers);
            answers = new ArrayList<>(Arrays.asList(array));
            // The questions_list argument needs at least one entry; get(0) throws on an empty
            // list.
            question = getArguments().getStringArrayList("questions_list").get(questionIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.adscend_fragment_what_relationship, parent, false);
        TextView questionNumberTV = (TextView) root.findViewById(R.id.adscend_fragment_what_relationship_questionno);
        questionNumberTV.setText(String.format(questionNumberFormat, index - 1));
        continueButton = (Button) root.findViewById(R.id.adscend_fragment_what_relationship_continuebtn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This refers to the inherited listener field; the local listener declared further
                // down is not in scope yet.
                listener.onNext(index);
            }
        });
        Button prevButton = (Button) root.findViewById(R.id.adscend_fragment_what_relationship_previousbtn);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrevious(index);
            }
        });
        TextView questionTV = (TextView) root.findViewById(R.id.adscend_fragment_what_relationship_question);
        questionTV.setText(question);
        final RadioGroup radioGroup = (RadioGroup) root.findViewById(R.id.adscend_fragment_what_relationship_radiogroup);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                if(rb.isChecked()) {
                    AdscendClient.getProfile().maritalAnswerIndex = radioGroup.indexOfChild(rb);
                }
                // A click on a radio button leaves it checked, so in practice every click records
                // an index before continue is enabled.
                continueButton.setEnabled(true);
            }
        };
        continueButton.setEnabled(false); // must be explicitly set to disabled unless checked
        for(int i=0; i<radioGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            rb.setText(answers.get(i));
            rb.setOnClickListener(listener);

            // A stored index of 2 re-checks the third button and enables continue. An index
            // outside 0 to childCount - 1 checks nothing and leaves continue disabled.
            if(AdscendClient.getProfile().maritalAnswerIndex == i) {
                rb.setChecked(true);
                continueButton.setEnabled(true);
            }
        }

        return root;
    }
}
