/*
 * Collects the user's email for a survey step. The continue button is enabled only while the
 * trimmed input looks like an email address. Pressing continue stores that trimmed text on the
 * shared profile from AdscendClient.getProfile(), hides the keyboard and asks the listener for the
 * next step. Any email already on the profile is put back into the field after the watcher is
 * attached, so the button state follows it.
 */
package survey.profile;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.game.cash.rewards.R;
import com.google.android.material.textfield.TextInputEditText;

import offerwall.network.tasks.AdscendClient;

public class EmailFragment extends BaseQuestionFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            // The step index comes only from the arguments; without them index keeps whatever
            // value it already held.
            index = getArguments().getInt("index");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.adscend_fragment_your_email, parent, false);
        TextView questionNumberView = root.findViewById(R.id.adscend_fragment_your_email_questionno);
        // The shown number is one less than index, so a fragment created with index 3 displays 2
        // through questionNumberFormat.
        questionNumberView.setText(String.format(questionNumberFormat, index - 1));

        final TextInputEditText emailInput = root.findViewById(R.id.adscend_fragment_your_email_input);
        final Button continueButton = root.findViewById(R.id.adscend_fragment_your_email_continuebtn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailInput.getText().toString().trim();
                AdscendClient.getProfile().email = email;

                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the soft keyboard before the step changes; getView() supplies the window
                // token.
                imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);

                listener.onNext(index);
            }
        });
        Button prevButton = root.findViewById(R.id.adscend_fragment_your_email_previousbtn);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPrevious(index);
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if(emailInput.getText().toString().trim().length() > 0 && Patterns.EMAIL_ADDRESS.matcher(emailInput.getText().toString().trim()).matches()) {
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setEnabled(false);
                }
            }
        };
        emailInput.addTextChangedListener(textWatcher);

        // This runs after the watcher is attached, so restoring a saved address also triggers
        // afterTextChanged and sets the button state; nothing else sets that state at creation.
        emailInput.setText(AdscendClient.getProfile().email);

        return root;
    }
}
