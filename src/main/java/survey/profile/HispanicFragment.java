/*
 * Asks whether the user is of Hispanic descent, with one radio button per answer string. Each
 * button's position in its group doubles as the answer index stored as hispanicIndex on the shared
 * profile, so the labels set in the loop and the saved value line up by position. Continue starts
 * disabled and is enabled only by a restored or newly checked choice.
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

public class HispanicFragment extends BaseQuestionFragment {
    public Button continueButton;

    public HispanicFragment() {
        // This selects the seventh entry (index 6) of questions_list in onCreate.
        questionIndex = 6;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            index = getArguments().getInt("index");
            String[] array = getResources().getStringArray(R.array.survey_profile_hispanic_answers);
            answers = new ArrayList<>(Arrays.asList(array));
            question = getArguments().getStringArrayList("questions_list").get(questionIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.adscend_fragment_hispanic_descent, parent, false);
        TextView questionNumberTV = (TextView) root.findViewById(R.id.adscend_fragment_hispanic_descent_questionno);
        questionNumberTV.setText(String.format(questionNumberFormat, index - 1));
        TextView questionTV = (TextView) root.findViewById(R.id.adscend_fragment_hispanic_descent_question);
        questionTV.setText(question);
        continueButton = (Button) root.findViewById(R.id.adscend_fragment_hispanic_descent_continuebtn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This listener is the inherited field. The local named listener below is not yet
                // in scope here, so moving that declaration above these handlers would break them.
                listener.onNext(index);
            }
        });
        Button prevButton = (Button) root.findViewById(R.id.adscend_fragment_hispanic_descent_previousbtn);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrevious(index);
            }
        });
        final RadioGroup radioGroup = (RadioGroup) root.findViewById(R.id.adscend_fragment_hispanic_descent_radiogroup);
        final View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RadioButton rb = (RadioButton) v;
                if(rb.isChecked()) {
                    // indexOfChild counts every child of the group, so this index matches the
                    // loop's i below only while all children are radio buttons.
                    AdscendClient.getProfile().hispanicIndex = radioGroup.indexOfChild(rb);
                    continueButton.setEnabled(true);
                }
            }
        };
        continueButton.setEnabled(false); // must be explicitly set to disabled unless checked
        // answers must hold at least as many strings as the group has children, or get(i) throws.
        for(int i = 0; i< radioGroup.getChildCount(); i++) {
            RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
            rb.setText(answers.get(i));
            rb.setOnClickListener(listener);

            if(AdscendClient.getProfile().hispanicIndex == i) {
                // setChecked does not trigger the click listener, so restoring a choice never
                // writes back to the profile; continue is enabled directly instead.
                rb.setChecked(true);
                continueButton.setEnabled(true);
            }
        }

        return root;
    }
}
