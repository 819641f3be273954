/*
 * Positive-button handler for the resend dialog; it only dismisses the dialog and ignores the
 * fragment it receives.
 */
package survey.profile;

import android.content.DialogInterface;

public class DismissDialogListener implements DialogInterface.OnClickListener {
    public DismissDialogListener(EmailVerifyFragment fragment) {
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
