/*
 * Country question step of the profile survey: it loads country names from a string-array
 * resource, lets the user pick or type one in an autocomplete field, and writes that name's
 * position in the list to the shared profile's countryIndex. The continue button is enabled only
 * while the field holds an exact list entry. Navigation goes to the listener's onNext and
 * onPrevious with this step's index. A previously saved countryIndex is put back into the field
 * when the view is built.
 */
package survey.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import com.game.cash.rewards.R;

import java.util.Arrays;
import java.util.List;

import offerwall.network.tasks.AdscendClient;

public class CountryFragment extends BaseQuestionFragment {

    /**
     * Country names in resource order; a stored countryIndex is a position in this list, so
     * reordering the resource changes which country a saved index refers to.
     */
    public List<String> countries;
    public Button continueButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            index = getArguments().getInt("index");
            // The list is loaded only when arguments are present, so the fragment expects to be
            // created with an "index" argument.
            countries = Arrays.asList(getResources().getStringArray(R.array.survey_profile_countries));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.adscend_fragment_country, container, false);

        TextView tv = (TextView)view.findViewById(R.id.adscend_fragment_country_questionno);
        // Shows the index minus one, so index 3 is formatted as 2.
        tv.setText(String.format(questionNumberFormat, index-1));

        Button btn = (Button)view.findViewById(R.id.adscend_fragment_country_previousbtn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // go back to previous fragment
                listener.onPrevious(index);
            }
        });

        ArrayAdapter adapter = new ArrayAdapter(getContext(), android.R.layout.simple_dropdown_item_1line, countries);
        final AutoCompleteTextView input = (AutoCompleteTextView) view.findViewById(R.id.fragment_country_input);
        input.setAdapter(adapter);
        input.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String selected = (String) adapterView.getItemAtPosition(i);
                // The adapter's items come from countries, so indexOf on a picked item finds its
                // position and does not yield -1.
                AdscendClient.getProfile().countryIndex = countries.indexOf(selected);
                continueButton.setEnabled(true);
            }
        });

        continueButton = (Button)view.findViewById(R.id.adscend_fragment_country_continuebtn);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the trimmed text again, so a name typed without using the dropdown is
                // still saved; the button is only enabled while that text matches an entry.
                AdscendClient.getProfile().countryIndex = countries.indexOf((input.getText().toString().trim()));
                listener.onNext(index);
            }
        });


        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // After trimming, the text must equal an entry character for character; a
                // different letter case or a partial name leaves the button disabled.
                if (countries.indexOf((editable.toString().trim())) > -1) {
                    continueButton.setEnabled(true);
                } else {
                    continueButton.setEnabled(false);
                }
            }
        });

        // The watcher is already attached, so setText here also runs afterTextChanged; -1 means no
        // country has been saved yet.
        if (AdscendClient.getProfile().countryIndex >= 0) {
            input.setText(countries.get(AdscendClient.getProfile().countryIndex));
            continueButton.setEnabled(true);
        } else {
            continueButton.setEnabled(false);
        }
        return view;
    }
}
