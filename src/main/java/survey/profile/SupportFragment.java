/*
 * Builds the support screen and starts a background fetch of the user's offer history on a fresh
 * thread each time the view is created. A history row tap stores that Transaction in the
 * transaction field and asks for confirmation. The send button builds a SupportTicket from the
 * three text fields plus that stored transaction and submits it. Results and dialog buttons go to
 * callback objects that are each handed this fragment, which exposes the views and the transaction
 * they work on as public fields.
 */
package survey.profile;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.adscendmedia.sdk.rest.model.Transaction;
import com.game.cash.rewards.R;

import java.util.List;

import offerwall.network.tasks.AdscendClient;
import offerwall.network.tasks.HistoryFetchTask;
import offerwall.network.tasks.model.SupportTicket;

/**
 * Support: loads the user's offer history; tapping an offer asks whether to write a ticket about
 * it, the form then sends the ticket. The publisher, wall and user are AdscendClient's set-up.
 */
public class SupportFragment extends Fragment {

    public String logTag = getClass().getSimpleName();
    public View loadingIndicator;
    public ListView historyList;
    public View emptyView;
    public View promptLayout;
    public View formLayout;
    /** The offer that the ticket is about. */
    public Transaction transaction;

    /** A history row: the offer's name, its status and completion time. */
    public class HistoryAdapter extends ArrayAdapter<Transaction> {
        public HistoryAdapter(Context context, int resource, List<Transaction> transactions) {
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, transactions);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // super.getView inflates or reuses a two-line row and fills text1 from the item's
            // toString(); both lines are then overwritten. With a null completedAt the second line
            // shows the status alone; otherwise it shows the status, a comma and the completion
            // time.
            View row = super.getView(position, convertView, parent);
            Transaction item = getItem(position);
            ((TextView) row.findViewById(android.R.id.text1)).setText(item.offerName);
            ((TextView) row.findViewById(android.R.id.text2)).setText(item.completedAt == null
                    ? item.status : item.status + ", " + item.completedAt);
            return row;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.adscend_fragment_support, container, false);
        loadingIndicator = view.findViewById(R.id.adscend_fragment_support_loading);
        historyList = (ListView) view.findViewById(R.id.adscend_fragment_support_history);
        emptyView = view.findViewById(R.id.adscend_fragment_support_empty);
        promptLayout = view.findViewById(R.id.adscend_fragment_support_prompt);
        formLayout = view.findViewById(R.id.adscend_fragment_support_form);
        // These are final because the anonymous send listener below captures them and reads their
        // text only when the button is pressed.
        final EditText name = (EditText) view.findViewById(R.id.adscend_fragment_support_name);
        final EditText email = (EditText) view.findViewById(R.id.adscend_fragment_support_email);
        final EditText message = (EditText) view.findViewById(R.id.adscend_fragment_support_message);
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Each tap overwrites transaction, so the ticket always describes the most
                // recently tapped row.
                transaction = (Transaction) parent.getItemAtPosition(position);
                new AlertDialog.Builder(getContext())
                        .setMessage(getString(R.string.adscend_support_ticket, transaction.offerName))
                        .setPositiveButton(R.string.ok, new ShowFormDialogListener(SupportFragment.this))
                        .setNegativeButton(android.R.string.cancel, new NoOpDialogCancelListener(SupportFragment.this))
                        .show();
            }
        });
        view.findViewById(R.id.adscend_fragment_support_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clickId, offerId, offerName and completedAt fields are read from
                // transaction, which only the row-tap handler sets. The form is therefore reached
                // after a row has been tapped and confirmed.
                SupportTicket ticket = new SupportTicket();
                ticket.name = name.getText().toString();
                ticket.email = email.getText().toString();
                ticket.message = message.getText().toString();
                ticket.subject = getString(R.string.adscend_support_subject);
                ticket.clickId = transaction.clickId;
                ticket.offerId = transaction.offerId;
                ticket.offerName = transaction.offerName;
                ticket.completedAt = transaction.completedAt;
                // The indicator is shown before the submit call returns. MessageSendCallback
                // receives the fragment, so it can reach loadingIndicator.
                loadingIndicator.setVisibility(View.VISIBLE);
                AdscendClient.getInstance().submitTicket(ticket, AdscendClient.publisherId, AdscendClient.profileId, new MessageSendCallback(SupportFragment.this));
            }
        });
        // HistoryFetchTask runs on a plain new Thread. It is given a Handler bound to the main
        // looper, the usual way for work on another thread to hand results back to the UI thread.
        new Thread(new HistoryFetchTask(AdscendClient.getInstance(), AdscendClient.publisherId, AdscendClient.profileId, AdscendClient.userId,
                new Handler(Looper.getMainLooper()), new TransactionHistoryCallback(this))).start();
        return view;
    }

    /** A message with an OK button. */
    public static void showMessage(SupportFragment fragment, String message) {
        // The dialog uses fragment.getContext(), which is null once the fragment is detached, so
        // call this only while it is attached.
        new AlertDialog.Builder(fragment.getContext()).setMessage(message)
                .setPositiveButton(R.string.ok, new NoOpDialogListener(fragment)).show();
    }
}
