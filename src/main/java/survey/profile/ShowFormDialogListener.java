/*
 * Dialog button handler that swaps the fragment's views, hiding the prompt layout and showing the
 * form layout in its place.
 */
package survey.profile;

import android.content.DialogInterface;
import android.view.View;

public class ShowFormDialogListener implements DialogInterface.OnClickListener {
	public final SupportFragment fragment;
	public ShowFormDialogListener(SupportFragment fragment){this.fragment = fragment;}
	@Override public void onClick(DialogInterface dialog, int which) {
		fragment.promptLayout.setVisibility(View.GONE);	
		fragment.formLayout.setVisibility(View.VISIBLE);
	}
}
