/*
 * Dialog button handler whose click does nothing; the fragment argument is accepted and ignored.
 */
package survey.profile;

import android.content.DialogInterface;

public class NoOpDialogListener implements DialogInterface.OnClickListener {
	public NoOpDialogListener(SupportFragment fragment){}
	@Override public void onClick(DialogInterface dialog, int which) {
		// Do nothing
	}
}
