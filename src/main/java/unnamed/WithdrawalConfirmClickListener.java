/*
 * Handles two buttons tied to the dialog of a WithdrawalActivity: action 0 just dismisses the
 * dialog, and action 1 sends a card purchase for the selected amount and then dismisses it.
 */
package unnamed;

import android.view.View;

import java.util.Objects;

import app.network.ApiClient;
import app.rewards.presenter.WithdrawCallback;
import app.rewards.presenter.WithdrawPresenter;

import net.mirinix.android.data.models.withdrawal.WithdrawalBuyCardItem;
import net.mirinix.android.data.models.withdrawal.WithdrawalNewCardItem;
import net.mirinix.android.screens.WithdrawalActivity;

import androidx.appcompat.app.AppCompatDialog;

public final class WithdrawalConfirmClickListener implements View.OnClickListener {

    public final int action;
    public final Object target;
    /**
     * Used only by action 1, where it must be a WithdrawalNewCardItem; action 0 never reads it.
     */
    public final Object card;

    public WithdrawalConfirmClickListener(int action, Object target, Object card) {
        this.action = action;
        this.target = target;
        this.card = card;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0: {
                AppCompatDialog dialog = ((WithdrawalActivity) target).dialog;
                // The dialog field may be null, in which case nothing happens.
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            case 1: {
                final WithdrawPresenter presenter = ((WithdrawalActivity) target).getPresenter();
                final WithdrawalNewCardItem card = (WithdrawalNewCardItem) this.card;
                // amount is whatever WithdrawalNominalClickListener last stored, the chosen
                // nominal times 100.
                final float amount = ((WithdrawalActivity) target).amount;
                // A null presenter throws here, before any request is queued.
                Objects.requireNonNull(presenter);
                WithdrawalBuyCardItem item = new WithdrawalBuyCardItem(amount, card.getId());
                // The call is queued and the response goes to WithdrawCallback later, so
                // onWithdrawalRequested and the dismiss run before any reply arrives.
                ApiClient.service.buyCard(item).enqueue(new WithdrawCallback(presenter, presenter.view));
                ((WithdrawalActivity) target).onWithdrawalRequested();
                AppCompatDialog dialog = ((WithdrawalActivity) target).dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            default:
                throw null;
        }
    }
}
