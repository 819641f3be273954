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

public class MailingAddressFragment extends BaseQuestionFragment {

	public MailingAddressFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// Only index is read from the arguments; the question number shown is index-1.
			index = getArguments().getInt("index");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(
				R.layout.adscend_fragment_mailing_address, container, false);
		((TextView) view.findViewById(R.id.adscend_fragment_mailing_address_questionno))
			.setText(String.format(questionNumberFormat, index-1));
		final TextInputEditText address1Input = (TextInputEditText) view.findViewById(R.id.adscend_fragment_mailing_address_input_1);
		final TextInputEditText address2Input = (TextInputEditText) view.findViewById(R.id.adscend_fragment_mailing_address_input_2);
		final TextInputEditText cityInput = (TextInputEditText) view.findViewById(R.id.adscend_fragment_mailing_address_city);
		final TextInputEditText stateInput = (TextInputEditText) view.findViewById(R.id.adscend_fragment_mailing_address_state);
		final TextInputEditText zipInput = (TextInputEditText) view.findViewById(R.id.adscend_fragment_mailing_zip_state);
		final Button continueButton = (Button) view.findViewById(R.id.adscend_fragment_mailing_address_continuebtn);
		continueButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Values are stored as typed, without trimming; the trim is used only to decide
				// whether Continue is enabled.
				AdscendClient.getProfile().address1 = address1Input.getText().toString();
				AdscendClient.getProfile().address2 = address2Input.getText().toString();
				AdscendClient.getProfile().city = cityInput.getText().toString();
				AdscendClient.getProfile().state = stateInput.getText().toString();
				AdscendClient.getProfile().zip = zipInput.getText().toString();
				// Send the answer upwards to the Activity
				listener.onNext(index);
			}
		});

		Button previousButton = (Button) view.findViewById(R.id.adscend_fragment_mailing_address_previousbtn);
		previousButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Go to the previous screen
				listener.onPrevious(index);
			}
		});


		TextWatcher fieldWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
										  int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// trim makes input of only spaces count as empty, so a city of three spaces keeps
				// Continue disabled.
				if (address1Input.getText().toString().trim().length() > 0 && cityInput.getText().toString().trim().length() > 0
						&& stateInput.getText().toString().trim().length() > 0 && zipInput.getText().toString().trim().length() > 0) {
					continueButton.setEnabled(true);
				} else {
					continueButton.setEnabled(false);
				}
			}
		};
		// address2Input gets no watcher because its content never affects Continue.
		address1Input.addTextChangedListener(fieldWatcher);
		cityInput.addTextChangedListener(fieldWatcher);
		zipInput.addTextChangedListener(fieldWatcher);
		stateInput.addTextChangedListener(fieldWatcher);
		// The watchers are already attached, so each setText on a watched field runs the check
		// while later fields may still be empty and leave Continue disabled. The check below
		// settles the final state from all the loaded values.
		address1Input.setText(AdscendClient.getProfile().address1);
		address2Input.setText(AdscendClient.getProfile().address2);
		cityInput.setText(AdscendClient.getProfile().city);
		stateInput.setText(AdscendClient.getProfile().state);
		zipInput.setText(AdscendClient.getProfile().zip);


		// Same rule as the watcher, applied once after loading so the button matches the loaded
		// values whatever state the watcher calls left behind.
		if (address1Input.getText().toString().trim().length() > 0 && cityInput.getText().toString().trim().length() > 0
				&& stateInput.getText().toString().trim().length() > 0 && zipInput.getText().toString().trim().length() > 0) {
			continueButton.setEnabled(true);
		} else {
			continueButton.setEnabled(false);
		}
		return view;
	}
}
