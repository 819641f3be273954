/*
 * Handles the two buttons of a PrivacyPolicyActivity: action 0 records acceptance itself and
 * closes the screen with RESULT_OK, and action 1 hands the work to the activity's acceptPolicy.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import app.util.AdPrefs;

import net.mirinix.android.screens.PrivacyPolicyActivity;

public final class PrivacyPolicyClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public PrivacyPolicyClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // The flag is written with apply, which saves asynchronously, before the result is
                // set and the activity finishes.
                AdPrefs.getPrefs().edit().putBoolean("privacy.policy.accepting", true).apply();
                ((PrivacyPolicyActivity) target).setResult(Activity.RESULT_OK);
                ((PrivacyPolicyActivity) target).finish();
                return;
            }
            case 1: {
                PrivacyPolicyActivity activity = (PrivacyPolicyActivity) target;
                activity.acceptPolicy();
                return;
            }
            default:
                // Any action other than 0 or 1 throws a NullPointerException.
                throw null;
        }
    }
}
