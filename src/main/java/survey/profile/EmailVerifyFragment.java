/*
 * Email verification step: shows the profile's email with the part before the @ partly masked, and
 * offers a button that asks the server to resend the verification email. The fragment is itself
 * that button's click listener. Its onClick runs ResendEmailTask on a new thread, passing a
 * Handler on the main looper and a callback. The callback reports success or failure in an
 * AlertDialog built by showMessage.
 */
package survey.profile;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.game.cash.rewards.R;

import org.json.JSONObject;

import ly.persona.sdk.text.StringBuilders;
import offerwall.network.tasks.AdscendClient;
import offerwall.network.tasks.ResendEmailTask;
import offerwall.network.tasks.listeners.ResponseCallback;

public class EmailVerifyFragment extends BaseQuestionFragment implements View.OnClickListener {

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
        View view = inflater.inflate(R.layout.adscend_fragment_verify_email, container, false);
        TextView emailText = (TextView)view.findViewById(R.id.email_text);
        Button btn = (Button)view.findViewById(R.id.resend_email);
        btn.setOnClickListener(this);
        JSONObject jsonProfile = AdscendClient.getProfile().getProfileJSON((getContext()));
        String emailAddress = null;
        // A missing or unreadable email key is logged and leaves emailAddress null, so the text
        // view keeps its layout default.
        try {
            emailAddress = jsonProfile.get("email").toString();
        } catch (Exception e) {
            Log.d(logTag, "Exception " + e);
        }
        if (emailAddress != null && !emailAddress.isEmpty()) {
            StringBuilder mailBuilder = StringBuilders.create("");
            ///To mask the email address
            int idxOfAt = emailAddress.indexOf("@");
            //validating
            if (idxOfAt != -1) {
                String namePart = emailAddress.substring(0, idxOfAt);
                String domainPart = emailAddress.substring(idxOfAt, emailAddress.length());
                //Mask the namePart
                int halfNamePartLength = namePart.length() / 2;
                String firstHalfNamePart = namePart.substring(0, namePart.length() / 2);
                StringBuilder sb = new StringBuilder(firstHalfNamePart);
                for (int i = halfNamePartLength; i < namePart.length(); i++) {
                    sb.append("*");
                }
                emailAddress = sb.toString() + domainPart;
            }
            mailBuilder.append(emailAddress);

            emailText.setText(mailBuilder.toString());
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        AdscendClient client = AdscendClient.getInstance();
        ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onSuccess(int status, Object obj) {
                // Skipped when the fragment is no longer attached, since the dialog is built from
                // its context.
                if (getContext() != null) {
                    showMessage(EmailVerifyFragment.this, "Verification email sent successfully.");
                }
            }
            @Override
            public void onFailure(int status, Object obj) {
                if (getContext() != null) {
                    showMessage(EmailVerifyFragment.this, "Verification email sending failed.");
                }
            }
        };
        // The task receives a Handler on the main looper, so its result can be handed back to the
        // UI thread, where the dialog is shown.
        Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new ResendEmailTask(client, AdscendClient.publisherId, AdscendClient.profileId,
                AdscendClient.profileKey, handler, callback)).start();
    }
    /**
     * Builds a titled dialog whose OK button only dismisses it, and shows nothing once the hosting
     * activity is finishing.
     */
    public static void showMessage(final EmailVerifyFragment fragment, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getContext());
        builder.setMessage(message).setTitle("Resend Email");
        builder.setPositiveButton(R.string.ok, new DismissDialogListener(fragment));
        Dialog dialog = builder.create();
        if (!fragment.getActivity().isFinishing()) {
            dialog.show();
        }
    }
}
