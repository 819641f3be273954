/*
 * Shows or hides the bgInfo panel of a BalanceActivity with an alpha animation. The action code
 * given at construction fixes the branch for each listener instance: action 0 reveals the panel
 * and action 1 dismisses it.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import app.game.view.ViewUtils;

import com.game.cash.rewards.R;

import net.mirinix.android.screens.BalanceActivity;

public final class BalanceInfoToggleClickListener implements View.OnClickListener {

    /**
     * 0 shows the panel and 1 hides it; any other value makes each click throw a
     * NullPointerException.
     */
    public final int action;
    /**
     * Cast to BalanceActivity on every click, so any other object fails with a ClassCastException.
     */
    public final Object target;

    public BalanceInfoToggleClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                Animation animation = AnimationUtils.loadAnimation((BalanceActivity) target, R.anim.alpha_show);
                LinearLayout layout = ((BalanceActivity) target).findViewById(R.id.bgInfo);
                ViewUtils.show(layout);
                ((BalanceActivity) target).findViewById(R.id.bgInfo).startAnimation(animation);
                return;
            }
            case 1: {
                Animation animation = AnimationUtils.loadAnimation((BalanceActivity) target, R.anim.alpha_hide);
                ((BalanceActivity) target).findViewById(R.id.bgInfo).startAnimation(animation);
                LinearLayout layout = ((BalanceActivity) target).findViewById(R.id.bgInfo);
                ViewUtils.hide(layout);
                return;
            }
            default:
                throw null;
        }
    }
}
