/*
 * Collects first and last name for a survey step. One TextWatcher is shared by both fields and
 * enables continue only while both hold non-blank text. Pressing continue copies both fields onto
 * the shared profile and asks the listener for the next step. The saved names are written back
 * into the fields after the watcher is attached, so restoring them also sets the button state.
 */
package survey.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.game.cash.rewards.R;
import com.google.android.material.textfield.TextInputEditText;

import offerwall.network.tasks.AdscendClient;

public class NameFragment extends BaseQuestionFragment {
    public Button continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            index = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.adscend_fragment_your_name, parent, false);
        TextView questionNumberView = root.findViewById(R.id.adscend_fragment_your_name_questionno);
        questionNumberView.setText(String.format(questionNumberFormat, index - 1));

        final TextInputEditText firstNameInput = root.findViewById(R.id.adscend_fragment_your_name_first);
        final TextInputEditText lastNameInput = root.findViewById(R.id.adscend_fragment_your_name_last);

        continueButton = root.findViewById(R.id.adscend_fragment_your_name_continuebtn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are stored as typed, without trimming, even though the enable check trims;
                // " Ann " keeps its spaces.
                AdscendClient.getProfile().firstname = firstNameInput.getText().toString();
                AdscendClient.getProfile().lastname = lastNameInput.getText().toString();

                listener.onNext(index);
            }
        });

        Button prevButton = root.findViewById(R.id.adscend_fragment_your_name_previousbtn);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrevious(index);
            }
        });

        // shared text watcher for both first name and last name
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This reads both fields rather than the edited text passed in as s, since a
                // single watcher serves both fields.
                if(firstNameInput.getText().toString().trim().length() > 0 && lastNameInput.getText().toString().trim().length() > 0) {
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setEnabled(false);
                }
            }
        };

        // This runs before the fields are filled, so both are empty and continue starts disabled;
        // the setText calls below then re-evaluate it through the watcher.
        if(firstNameInput.getText().toString().trim().length() > 0 && lastNameInput.getText().toString().trim().length() > 0) {
            continueButton.setEnabled(true);
        } else {
            continueButton.setEnabled(false); // enabled only if both name fields are not empty
        }

        firstNameInput.addTextChangedListener(textWatcher);
        lastNameInput.addTextChangedListener(textWatcher);

        // Order matters here. After the first setText only the first field is filled, so the
        // watcher still disables continue. The second setText re-runs the watcher and enables
        // continue if both saved names are non-blank.
        firstNameInput.setText(AdscendClient.getProfile().firstname);
        lastNameInput.setText(AdscendClient.getProfile().lastname);

        return root;
    }
}
