/*
 * Devices-owned question with multiple choices: each child of a checkbox group takes its label
 * from a string-array resource, and ticking a box records its position in the shared profile's
 * devicesOwnIndex array. A slot holds its own position when checked and -1 when not. The same
 * array is the saved state used to re-tick boxes when the view is rebuilt. The None box cannot
 * stay ticked alongside the others, and continue stays enabled only while at least one box is
 * ticked.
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

public class DevicesFragment extends BaseQuestionFragment {

    public Button continueButton;
    /**
     * Its children are cast to CheckBox and must be in the same order as the answer strings; a
     * child's position indexes both answers and devicesOwnIndex.
     */
    public ViewGroup checkboxGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
            String[] array = getResources().getStringArray(R.array.survey_profile_devices);
            // Copied into a mutable list held in the inherited answers field.
            this.answers =  new ArrayList<String>(Arrays.asList(array)) ;

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.adscend_fragment_device_you_own, container, false);

        TextView tv = (TextView)view.findViewById(R.id.adscend_fragment_devices_you_own_questionno);
        tv.setText(String.format(questionNumberFormat, index-1));

        continueButton = (Button)view.findViewById(R.id.adscend_fragment_devices_you_own_continuebtn);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNext(index);
            }
        });

        Button btn = (Button)view.findViewById(R.id.adscend_fragment_devices_you_own_previousbtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go back to previous fragment
                listener.onPrevious(index);
            }
        });

        checkboxGroup = view.findViewById(R.id.adscend_fragment_devices_you_own_checkbox_group);
        final CheckBox iPhoneCheckbox = (CheckBox) view.findViewById(R.id.checkbox_iphone);
        final CheckBox iPadCheckbox = (CheckBox) view.findViewById(R.id.checkbox_ipad);
        final CheckBox androidCheckbox = (CheckBox) view.findViewById(R.id.checkbox_android);
        final CheckBox noneCheckbox = (CheckBox) view.findViewById(R.id.checkbox_none);
        //add click handler to checkboxes
        View.OnClickListener checkboxClickHandler = new View.OnClickListener() {
            public void onClick(View v) {


                        // Is the view now checked?
                        CheckBox cb = ((CheckBox) v);
                        boolean checked = cb.isChecked();
                        // Save state of the checkbox
                        if (checked) {
                            // Stores the child position as the checked marker, so the box at
                            // position 2 sets slot 2 to 2; position 0 stores 0, which the restore
                            // loop also reads as checked.
                            AdscendClient.getProfile().devicesOwnIndex[checkboxGroup.indexOfChild(cb)] = checkboxGroup.indexOfChild(cb);
                            // If 'None' is selected deselect the other checkboxes
                            if (v.getId() == noneCheckbox.getId()) {
                                // setChecked does not fire an OnClickListener, so each box cleared
                                // in code has its slot set to -1 here explicitly.
                                iPhoneCheckbox.setChecked(false);
                                AdscendClient.getProfile().devicesOwnIndex[checkboxGroup.indexOfChild(iPhoneCheckbox)] = -1;
                                iPadCheckbox.setChecked(false);
                                AdscendClient.getProfile().devicesOwnIndex[checkboxGroup.indexOfChild(iPadCheckbox)] = -1;
                                androidCheckbox.setChecked(false);
                                AdscendClient.getProfile().devicesOwnIndex[checkboxGroup.indexOfChild(androidCheckbox)] = -1;
                            }
                            else {
                                //If any other checkbox is selected, then deselect 'None' checkbox
                                noneCheckbox.setChecked(false);
                                AdscendClient.getProfile().devicesOwnIndex[checkboxGroup.indexOfChild(noneCheckbox)] = -1;
                            }
                        } else {
                            AdscendClient.getProfile().devicesOwnIndex[checkboxGroup.indexOfChild(cb)] = -1;
                        }
                // Enable the continue button only if a checkbox of the group is checked
                continueButton.setEnabled(false);
                // Checks every box rather than only the clicked one, since unticking one box can
                // still leave others ticked.
                for (int i=0; i < checkboxGroup.getChildCount(); ++i)
                {
                    if (((CheckBox)checkboxGroup.getChildAt(i)).isChecked()) {
                        continueButton.setEnabled(true);
                    }
                }
            }
        };
        // Initially disable the continue button
        continueButton.setEnabled(false);
        // Set Text to the checkboxes and register the click handler
        for (int i=0; i < checkboxGroup.getChildCount(); ++i) {
            // Restores each box from its slot and attaches the shared handler; answers.get(i)
            // needs at least as many answer strings as there are children.
            View v = checkboxGroup.getChildAt(i);
            CheckBox cb = (CheckBox) v;
            cb.setText(answers.get(i));
            v.setOnClickListener(checkboxClickHandler);
            // A slot equal to its own position means checked; -1 or any other value leaves the box
            // unticked.
            if (AdscendClient.getProfile().devicesOwnIndex[i] == i) {
                cb.setChecked(true);
                continueButton.setEnabled(true);
            } else {
                cb.setChecked(false);
            }
        }
        return view;
    }
}
