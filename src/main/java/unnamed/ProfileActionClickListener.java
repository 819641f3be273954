/*
 * Routes taps on the profile screen, with a ProfileFragment as target and the branch fixed by the
 * action code. Action 0 opens the profile editor when the profile is loaded, or else asks the
 * presenter to load it. Actions 1 to 3 open the balance, referral and privacy screens from the
 * fragment's base activity. Actions 4 to 7 share the app, open its store listing or open one of
 * two web pages.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.rewards.presenter.ProfilePresenter;
import app.scratch.ui.ProfileFragment;

import kotlin.jvm.internal.Intrinsics;

import net.mirinix.android.data.models.profile.ProfileItem;
import net.mirinix.android.screens.BalanceActivity;
import net.mirinix.android.screens.PrivacyPolicyActivity;
import net.mirinix.android.screens.ProfileAdditionalActivity;
import net.mirinix.android.screens.ReferralActivity;

public final class ProfileActionClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;

    public ProfileActionClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                ProfileFragment fragment = (ProfileFragment) target;
                // While profileItem is null, the tap only calls loadProfile on the presenter, and
                // nothing opens until a later tap finds the field set.
                if (fragment.profileItem != null) {
                    Intent intent = new Intent(((ProfileFragment) target).requireBaseActivity(), ProfileAdditionalActivity.class);
                    ProfileItem profileItem = ((ProfileFragment) target).profileItem;
                    // Reads the field a second time; if it were null here, the Kotlin
                    // uninitialized-property exception would be thrown.
                    if (profileItem == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("profileItem");
                        throw null;
                    }
                    // The item travels under extra_profile_data_set, and the activity is started
                    // for result so that its result comes back to this fragment with request code
                    // 4216.
                    intent.putExtra("extra_profile_data_set", profileItem);
                    ((ProfileFragment) target).startActivityForResult(intent, 4216);
                } else {
                    ((ProfilePresenter) fragment.getPresenter()).loadProfile();
                }
                return;
            }
            // The balance is fetched from the base activity at click time and passed under
            // extra_profile_balance, the same key the main menu uses.
            case 1: {
                ((ProfileFragment) target).startActivity(new Intent(((ProfileFragment) target).requireBaseActivity(), BalanceActivity.class).putExtra("extra_profile_balance", ((ProfileFragment) target).requireBaseActivity().getBalance()));
                return;
            }
            case 2: {
                ((ProfileFragment) target).startActivity(new Intent(((ProfileFragment) target).requireBaseActivity(), ReferralActivity.class));
                return;
            }
            case 3: {
                ((ProfileFragment) target).startActivity(new Intent(((ProfileFragment) target).requireBaseActivity(), PrivacyPolicyActivity.class));
                return;
            }
            // The share text differs from the main-menu version, but the chooser flow is the same.
            case 4: {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Game Rewards - Make Money & Free Gift Cards");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Download Winning Cash Rewards if you're looking to Make Money or Get Free Gift Cards with your Android device. \n\nhttps://play.google.com/store/apps/details?id=com.game.cash.rewards");
                ((ProfileFragment) target).startActivity(Intent.createChooser(shareIntent, "Share via"));
                return;
            }
            case 5: {
                Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                marketIntent.setData(Uri.parse("market://details?id=com.game.cash.rewards"));
                ((ProfileFragment) target).startActivity(marketIntent);
                return;
            }
            // Cases 6 and 7 open web pages through ACTION_VIEW.
            case 6: {
                Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
                facebookIntent.setData(Uri.parse("https://www.facebook.com/samplepage"));
                ((ProfileFragment) target).startActivity(facebookIntent);
                return;
            }
            case 7: {
                Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
                twitterIntent.setData(Uri.parse("https://twitter.com/samplehandle"));
                ((ProfileFragment) target).startActivity(twitterIntent);
                return;
            }
            default:
                // Unknown action codes throw a NullPointerException.
                throw null;
        }
    }
}
