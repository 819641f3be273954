/*
 * Dispatches a tap on one of ten main-menu entries of a MainActivity, chosen by the action code
 * fixed at construction. Every branch first closes the menu through hideMainMenu. The two tab
 * branches then open a new fragment with showTab, while the rest reset the bottom navigation with
 * selectBottomNavItem and start another screen, a share chooser or a URI view. All throwables,
 * checked ones included, leave onClick through sneakyThrow.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.os.BundleKt;

import app.scratch.ui.ProfileFragment;
import app.scratch.ui.RewardsFragment;

import kotlin.Pair;

import net.mirinix.android.screens.BalanceActivity;
import net.mirinix.android.screens.MainActivity;
import net.mirinix.android.screens.PrivacyPolicyActivity;
import net.mirinix.android.screens.ReferralActivity;

import org.jetbrains.anko.internals.AnkoInternals;

public final class MainMenuClickListener implements View.OnClickListener {

    /**
     * Values 0 to 9 pick a menu entry; any other value reaches the default branch and throws a
     * NullPointerException.
     */
    public final int action;
    /**
     * Must be a MainActivity, since every branch casts it.
     */
    public final Object target;

    public MainMenuClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        // Class.newInstance declares checked exceptions that onClick cannot declare; the catch
        // rethrows them unchanged instead of wrapping them.
        try {
            Intent intent;
            switch (action) {
                case 0: {
                    // Only closes the menu and resets the bottom navigation; no screen is opened.
                    MainActivity.hideMainMenu((MainActivity) target);
                    MainActivity.selectBottomNavItem((MainActivity) target);
                    return;
                }
                
                case 1: {
                    MainActivity.hideMainMenu((MainActivity) target);
                    MainActivity activity = (MainActivity) target;
                    // Class.newInstance needs an accessible no-argument constructor; the fragment
                    // then gets an empty argument bundle.
                    ProfileFragment fragment = ProfileFragment.class.newInstance();
                    fragment.setArguments(BundleKt.bundleOf());
                    // Passes tab index 3 with the profile fragment, where case 2 passes 4 with the
                    // rewards fragment; neither tab branch calls selectBottomNavItem.
                    MainActivity.showTab(activity, 3, fragment);
                    return;
                }
                
                case 2: {
                    MainActivity.hideMainMenu((MainActivity) target);
                    MainActivity activity = (MainActivity) target;
                    RewardsFragment fragment = RewardsFragment.class.newInstance();
                    fragment.setArguments(BundleKt.bundleOf());
                    MainActivity.showTab(activity, 4, fragment);
                    return;
                }
                
                case 3: {
                    MainActivity.hideMainMenu((MainActivity) target);
                    MainActivity.selectBottomNavItem((MainActivity) target);
                    final MainActivity activity = ((MainActivity) target);
                    // The current balance goes along under extra_profile_balance, the same key the
                    // profile screen uses when it opens BalanceActivity.
                    AnkoInternals.internalStartActivity(activity, BalanceActivity.class, new Pair[] {new Pair("extra_profile_balance", activity.getBalance())});
                    return;
                }
                
                case 4: {
                    MainActivity.hideMainMenu((MainActivity) target);
                    MainActivity.selectBottomNavItem((MainActivity) target);
                    AnkoInternals.internalStartActivity(((MainActivity) target), ReferralActivity.class, new Pair[0]);
                    return;
                }
                
                case 5: {
                    MainActivity.hideMainMenu((MainActivity) target);
                    MainActivity.selectBottomNavItem((MainActivity) target);
                    // A plain-text send intent with a fixed subject and body, wrapped in a chooser
                    // so the user picks the receiving app.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Game Cash Rewards - Earn Money & Gift Cards");
                    intent.putExtra(Intent.EXTRA_TEXT, "Download Game Cash Rewards - Earn Money & Free Gift Cards and start making money and free gift cards using your Android device right now!\n\nhttps://play.google.com/store/apps/details?id=com.game.cash.rewards");
                    ((MainActivity) target).startActivity(Intent.createChooser(intent, "Share via"));
                    return;
                }
                
                case 6: {
                    MainActivity.hideMainMenu((MainActivity) target);
                    MainActivity.selectBottomNavItem((MainActivity) target);
                    // Opens the app's store listing through a market URI; if nothing handles it,
                    // startActivity throws ActivityNotFoundException, which the catch passes on.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.game.cash.rewards"));
                    ((MainActivity) target).startActivity(intent);
                    return;
                }
                
                case 7: {
                    MainActivity.hideMainMenu((MainActivity) target);
                    MainActivity.selectBottomNavItem((MainActivity) target);
                    AnkoInternals.internalStartActivity(((MainActivity) target), PrivacyPolicyActivity.class, new Pair[0]);
                    return;
                }
                
                case 8: {
                    MainActivity.hideMainMenu((MainActivity) target);
                    MainActivity.selectBottomNavItem((MainActivity) target);
                    // Opens a web page through ACTION_VIEW; case 9 does the same with a different
                    // address.
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.facebook.com/samplepage"));
                    ((MainActivity) target).startActivity(intent);
                    
                    return;
                }

                case 9: {
                    MainActivity.hideMainMenu((MainActivity) target);
                    MainActivity.selectBottomNavItem((MainActivity) target);
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://twitter.com/samplehandle"));
                    ((MainActivity) target).startActivity(intent);
                    
                    return;
                }
                
                default: {
                    // throw null raises a NullPointerException, which the catch below rethrows as
                    // it is.
                    throw null;
                }
            }
        } catch (Throwable thrown) {
            // sneakyThrow never returns; the throw keyword only lets the compiler treat this path
            // as ended.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwableObj) throws T {
        // Erasure makes the cast a no-op, so the original throwable keeps its own type and stack
        // trace.
        throw (T) throwableObj;
    }
}
