/*
 * Handles the result of loading the survey list: it updates the fragment's loading flag, progress
 * bar, error views, survey list and adapter.
 */
package survey.profile;

import android.view.View;

import java.net.HttpURLConnection;
import java.util.List;

import offerwall.network.tasks.listeners.ResponseCallback;

public class SurveyListCallback implements ResponseCallback {

    public final SurveyListFragment fragment;

    public SurveyListCallback(SurveyListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(int status, Object data) {
        // On failure the spinner is swapped for the retry button and error views, so the user can
        // retry.
        fragment.loading = false;
        fragment.progressBar.setVisibility(View.GONE);
        fragment.retryButton.setVisibility(View.VISIBLE);
        fragment.failedText.setVisibility(View.VISIBLE);
        fragment.whoopsImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int status, Object data) {
        // A 404 is reported to the listener as "no surveys" and data is not read; any other status
        // needs data to be a List of the adapter's items.
        if (status == HttpURLConnection.HTTP_NOT_FOUND) {
            fragment.loading = false;
            if (fragment.listener != null) {
                fragment.listener.onSurveysNotFound();
            }
        } else {
            fragment.surveys.addAll((List) data);

            fragment.adapter.notifyDataSetChanged();

            if (fragment.surveys.size() == 0) {
                fragment.notAvailableText.setVisibility(View.VISIBLE);
            } else {
                fragment.notAvailableText.setVisibility(View.GONE);
                if(fragment.getActivity() != null)
                    fragment.getActivity().setTitle("Choose From Available Surveys");
            }
        }

        // Runs after both success branches, so the spinner hides and loading resets whichever
        // branch ran.
        fragment.loading = false;
        fragment.progressBar.setVisibility(View.GONE);
    }
}
