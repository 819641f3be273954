/*
 * Fills SupportFragment's history list from a transaction-history reply. Both paths check
 * getContext, which is null once the fragment is detached, so a late reply does not touch its
 * views. A non-empty list gets a HistoryAdapter, while a null or empty list hides the history list
 * and shows emptyView. The loading indicator is hidden after success and failure alike.
 */
package survey.profile;

import android.util.Log;
import android.view.View;

import java.util.List;
import offerwall.network.tasks.listeners.ResponseCallback;

public class TransactionHistoryCallback implements ResponseCallback {
	public final SupportFragment fragment;
	public TransactionHistoryCallback(SupportFragment fragment) {	this.fragment = fragment;	}
	
	@Override public void onSuccess(int code, Object data) {
		if(fragment.getContext() != null) {
			List transactions = (List) data;

			if (transactions != null && transactions.size() > 0) {
				fragment.historyList.setAdapter(fragment.new HistoryAdapter(fragment.getContext(), 0, transactions));
			} else {
				fragment.historyList.setVisibility(View.GONE);
				fragment.emptyView.setVisibility(View.VISIBLE);
			}

			fragment.loadingIndicator.setVisibility(View.INVISIBLE);
		}
	}

	@Override public void onFailure(int code, Object data) {
		Log.d(fragment.logTag, "loadTransactionHistory onFailure()");
		if(fragment.getContext() != null) {
			fragment.loadingIndicator.setVisibility(View.INVISIBLE);
		}
	}
}
