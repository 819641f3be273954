/*
 * Asks which pets the user has, using checkboxes split across a left and a right group. Each box
 * is recorded in the flat boolean array petIndices on the shared profile: left box i maps to slot
 * i and right box j to slot leftCount + j. answers is read with the same offsets, so the layout
 * order, the string array and petIndices must line up. The none box, held in the right group, is
 * exclusive: checking any other box clears it, and clicking it clears every other box.
 * updateContinueButton recomputes the button from the boxes after each click.
 */
package survey.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.game.cash.rewards.R;

import java.util.ArrayList;
import java.util.Arrays;

import offerwall.network.tasks.AdscendClient;

public class PetQuestionFragment extends BaseQuestionFragment {
    public Button continueButton;
    /**
     * Both groups are kept as fields because updateContinueButton scans them outside onCreateView;
     * they must contain only CheckBox children.
     */
    public ViewGroup leftBoxes;
    public ViewGroup rightBoxes;

    public PetQuestionFragment() {
        questionIndex = 7;
    }

    public void updateContinueButton() {
        // The button is disabled first and re-enabled if any box in either group is checked, so
        // unchecking the last box disables continue. It reads the boxes' checked state, not
        // petIndices.
        continueButton.setEnabled(false);
        for(int i=0; i<leftBoxes.getChildCount(); i++) {
            CheckBox checkbox = (CheckBox) leftBoxes.getChildAt(i);
            if(checkbox.isChecked()) {
                continueButton.setEnabled(true);
            }
        }
        for(int i=0; i<rightBoxes.getChildCount(); i++) {
            CheckBox checkbox = (CheckBox) rightBoxes.getChildAt(i);
            if(checkbox.isChecked()) {
                continueButton.setEnabled(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            index = getArguments().getInt("index");
            String[] array = getResources().getStringArray(R.array.survey_profile_pets_answers);
            answers = new ArrayList<>(Arrays.asList(array));
            question = getArguments().getStringArrayList("questions_list").get(questionIndex);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.adscend_fragment_what_pet, parent, false);
        TextView questionNumberView = (TextView) root.findViewById(R.id.adscend_fragment_what_pet_questionno);
        questionNumberView.setText(String.format(questionNumberFormat, (index - 1)));
        continueButton = (Button) root.findViewById(R.id.adscend_fragment_what_pet_continuebtn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNext(index);
            }
        });
        Button prevButton = (Button) root.findViewById(R.id.adscend_fragment_what_pet_previousbtn);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrevious(index);
            }
        });
        TextView questionTV = (TextView) root.findViewById(R.id.adscend_fragment_what_pet_question);
        questionTV.setText(question);

        leftBoxes = (ViewGroup) root.findViewById(R.id.adscend_fragment_what_pet_leftboxes);
        rightBoxes = (ViewGroup) root.findViewById(R.id.adscend_fragment_what_pet_rightboxes);

        final CheckBox dog = (CheckBox) root.findViewById(R.id.checkbox_dog);
        final CheckBox cat = (CheckBox) root.findViewById(R.id.checkbox_cat);
        final CheckBox reptile = (CheckBox) root.findViewById(R.id.checkbox_reptile);
        final CheckBox rodent = (CheckBox) root.findViewById(R.id.checkbox_rodent);
        final CheckBox bird = (CheckBox) root.findViewById(R.id.checkbox_bird);
        final CheckBox fw_fish = (CheckBox) root.findViewById(R.id.checkbox_fresh_fish);
        final CheckBox sw_fish = (CheckBox) root.findViewById(R.id.checkbox_salt_fish);
        final CheckBox other = (CheckBox) root.findViewById(R.id.checkbox_other);
        final CheckBox none = (CheckBox) root.findViewById(R.id.checkbox_none);

        final View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;

                boolean isCheck = cb.isChecked();

                // Left boxes use their own position as the slot; if dog is the left group's first
                // child, its state goes to petIndices[0].
                AdscendClient.getProfile().petIndices[leftBoxes.indexOfChild(cb)] = isCheck;

                // Clicking any left box clears none in both the view and the array, even when the
                // click unchecked that box.
                if(none.isChecked()) {
                    AdscendClient.getProfile().petIndices[leftBoxes.getChildCount() + rightBoxes.indexOfChild(none)] = false;
                    none.setChecked(false);
                }

                updateContinueButton();
            }
        };

        continueButton.setEnabled(false); // must be explicitly set to disabled unless a box is checked
        /********************************************************************************************************************
         * LEFT checkboxes
         ********************************************************************************************************************/
        for(int i=0; i<leftBoxes.getChildCount(); i++) {
            CheckBox cb = (CheckBox) leftBoxes.getChildAt(i);

            cb.setText(answers.get(i));
            cb.setOnClickListener(listener1);

            // Every box is set explicitly from the array, false ones included, so the view shows
            // exactly the stored selection. setChecked does not run the click listeners, so none
            // of this writes back to the profile.
            if(AdscendClient.getProfile().petIndices[i]) {
                cb.setChecked(true);
                continueButton.setEnabled(true);
            } else {
                cb.setChecked(false);
            }
        }

        final View.OnClickListener listener2 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;

                boolean isCheck = cb.isChecked();

                // Right boxes are offset past the left group: with five left boxes, the right
                // group's first child uses slot 5.
                AdscendClient.getProfile().petIndices[leftBoxes.getChildCount() + rightBoxes.indexOfChild(cb)] = isCheck;

                // Clicking none, whether it ends checked or unchecked, clears the eight other
                // named boxes in both the views and the array.
                if(v.getId() == none.getId()) {
                    AdscendClient.getProfile().petIndices[leftBoxes.indexOfChild(dog)] = false;
                    dog.setChecked(false);
                    AdscendClient.getProfile().petIndices[leftBoxes.indexOfChild(cat)] = false;
                    cat.setChecked(false);
                    AdscendClient.getProfile().petIndices[leftBoxes.indexOfChild(reptile)] = false;
                    reptile.setChecked(false);
                    AdscendClient.getProfile().petIndices[leftBoxes.indexOfChild(rodent)] = false;
                    rodent.setChecked(false);
                    AdscendClient.getProfile().petIndices[leftBoxes.indexOfChild(bird)] = false;
                    bird.setChecked(false);
                    // The fish and other boxes are looked up in the right group, so their slots
                    // get the left count added like any right box.
                    AdscendClient.getProfile().petIndices[leftBoxes.getChildCount() + rightBoxes.indexOfChild(fw_fish)] = false;
                    fw_fish.setChecked(false);
                    AdscendClient.getProfile().petIndices[leftBoxes.getChildCount() + rightBoxes.indexOfChild(sw_fish)] = false;
                    sw_fish.setChecked(false);
                    AdscendClient.getProfile().petIndices[leftBoxes.getChildCount() + rightBoxes.indexOfChild(other)] = false;
                    other.setChecked(false);
                } else {
                    // Any other right box clears none, mirroring what left boxes do.
                    AdscendClient.getProfile().petIndices[leftBoxes.getChildCount() + rightBoxes.indexOfChild(none)] = false;
                    none.setChecked(false);
                }

                updateContinueButton();
            }
        };
        /********************************************************************************************************************
         * RIGHT checkboxes
         ********************************************************************************************************************/
        for(int i=0; i<rightBoxes.getChildCount(); i++) {
            CheckBox cb = (CheckBox) rightBoxes.getChildAt(i);

            // Right labels continue after the left ones in answers, so answers needs at least
            // leftCount + rightCount strings.
            cb.setText(answers.get(leftBoxes.getChildCount() + i));
            cb.setOnClickListener(listener2);

            if(AdscendClient.getProfile().petIndices[leftBoxes.getChildCount() + i]) {
                cb.setChecked(true);
                continueButton.setEnabled(true);
            } else {
                cb.setChecked(false);
            }
        }

        return root;
    }
}
