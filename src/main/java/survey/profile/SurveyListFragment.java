/*
 * Lists surveys through an ArrayAdapter built over the surveys field and fetches them in load().
 * onCreateView calls load() once, and the retry button calls it again. load() puts the views into
 * the loading state and hands getSurveys a SurveyListCallback holding this fragment. Through it,
 * the callback can reach the public views, the surveys list, the adapter and the loading flag.
 * onAttach keeps the host as listener only when the host implements Listener, so listener can stay
 * null.
 */
package survey.profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.adscendmedia.sdk.rest.model.Survey;
import com.game.cash.rewards.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import offerwall.network.tasks.AdscendClient;

/**
 * The surveys open to the user's profile (AdscendClient.getSurveys into SurveyListCallback), with
 * loading, failed (retry) and not-available views; a tapped survey opens its link. The publisher,
 * wall and user are AdscendClient's set-up; a host that is a Listener hears when the user has no
 * survey profile yet.
 */
public class SurveyListFragment extends Fragment {

    public interface Listener {
        void onSurveysNotFound();
    }

    public Listener listener;
    public boolean loading;
    public View progressBar;
    public View retryButton;
    public View failedText;
    public View whoopsImage;
    public View notAvailableText;
    /**
     * The adapter is built over this same list. Filling the list and notifying the adapter updates
     * the rows without building a new adapter.
     */
    public final List<Survey> surveys = new ArrayList<Survey>();
    public ArrayAdapter<Survey> adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement Listener leaves listener null.
        if (context instanceof Listener) {
            listener = (Listener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adscend_fragment_survey_list, container, false);
        progressBar = view.findViewById(R.id.adscend_fragment_survey_list_progress);
        retryButton = view.findViewById(R.id.adscend_fragment_survey_list_retry);
        failedText = view.findViewById(R.id.adscend_fragment_survey_list_failed);
        whoopsImage = view.findViewById(R.id.adscend_fragment_survey_list_whoops);
        notAvailableText = view.findViewById(R.id.adscend_fragment_survey_list_not_available);
        adapter = new ArrayAdapter<Survey>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, surveys) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // super.getView supplies the reused or inflated two-line row. The second line is
                // formatted from a string resource with currencyCount and lengthMinutes.
                View row = super.getView(position, convertView, parent);
                Survey survey = getItem(position);
                ((TextView) row.findViewById(android.R.id.text1)).setText(survey.name);
                ((TextView) row.findViewById(android.R.id.text2)).setText(
                        getString(R.string.adscend_survey_row, survey.currencyCount, survey.lengthMinutes));
                return row;
            }
        };
        ListView list = (ListView) view.findViewById(R.id.adscend_fragment_survey_list_list);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // The position indexes surveys directly. This matches the tapped row because the
                // adapter wraps this very list and the ListView adds no header rows.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(surveys.get(position).clickUrl)));
            }
        });
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load();
            }
        });
        // The first fetch starts as soon as the views exist, so load() can assume every view field
        // is already set.
        load();
        return view;
    }

    public void load() {
        // loading is set to true here. Nothing in this file clears it, so resetting it falls to
        // the callback.
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        // The retry, failed and whoops views are hidden so that a retry starts from the same state
        // as the first load.
        retryButton.setVisibility(View.GONE);
        failedText.setVisibility(View.GONE);
        whoopsImage.setVisibility(View.GONE);
        // An empty Hashtable is passed as the extra request parameters.
        AdscendClient.getInstance().getSurveys(getContext(), AdscendClient.publisherId, AdscendClient.profileId,
                AdscendClient.profileKey, new Hashtable<String, String>(), new SurveyListCallback(this));
    }
}
