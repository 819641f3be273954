/*
 * Dialog button handler whose click does nothing; the fragment argument is accepted and ignored.
 */
package survey.profile;

import android.content.DialogInterface;

public class NoOpDialogCancelListener implements DialogInterface.OnClickListener {
	public NoOpDialogCancelListener(SupportFragment fragment){}
	@Override public void onClick(DialogInterface dialog, int which) {
		//NO-OP
	}
}
