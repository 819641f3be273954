/*
 * Gender step: two radio buttons record "m" or "f" in the shared profile's gender field. Continue
 * is enabled once either button is clicked or a saved value exists. A saved value re-checks the
 * matching button when the view is built.
 */
package survey.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.game.cash.rewards.R;

import offerwall.network.tasks.AdscendClient;

public class GenderFragment extends BaseQuestionFragment {

    public Button continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.adscend_fragment_what_gender, container, false);

        TextView tv = (TextView)view.findViewById(R.id.adscend_fragment_what_gender_questionno);
        tv.setText(String.format(questionNumberFormat, index-1));

        continueButton = (Button)view.findViewById(R.id.adscend_fragment_what_gender_continuebtn);

        final RadioButton male = (RadioButton)view.findViewById(R.id.adscend_fragment_what_gender_male);
        final RadioButton female = (RadioButton)view.findViewById(R.id.adscend_fragment_what_gender_female);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onNext(index);
            }
        });

        // Clicking a radio button leaves it checked, so the id decides which letter is stored;
        // continue is enabled after any click.
        View.OnClickListener genderButtonClickHandler = new View.OnClickListener() {
            public void onClick(View view) {
                // Is the view now checked?
                RadioButton rb = ((RadioButton) view);
                boolean checked = rb.isChecked();

                if (view.getId() == R.id.adscend_fragment_what_gender_male && checked) {
                    AdscendClient.getProfile().gender = "m";
                } else if (view.getId() == R.id.adscend_fragment_what_gender_female && checked) {
                    AdscendClient.getProfile().gender = "f";
                }
                continueButton.setEnabled(true);

            }
        };
        male.setOnClickListener(genderButtonClickHandler);
        female.setOnClickListener(genderButtonClickHandler);

        // Any non-null gender enables continue, even a value other than "m" or "f", which checks
        // neither button.
        if (AdscendClient.getProfile().gender != null) {
            if (AdscendClient.getProfile().gender.equals("m")) {
                male.setChecked(true);
            } else if (AdscendClient.getProfile().gender.equals("f")) {
                female.setChecked(true);
            }
            continueButton.setEnabled(true);
        } else {
            continueButton.setEnabled(false);
        }
        return view;
    }

}
