/*
 * Selects one of four withdrawal nominals. Action code 0 to 3 checks the matching checkbox inside
 * the target view and unchecks the other three. It then stores that nominal times 100 as the
 * activity's amount and calls onNominalSelected with the stored view.
 * WithdrawalConfirmClickListener later reads the same amount when it sends the purchase.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import com.game.cash.rewards.R;

import net.mirinix.android.screens.WithdrawalActivity;

public final class WithdrawalNominalClickListener implements View.OnClickListener {

    /**
     * Index of the nominal, 0 to 3; any other value throws a NullPointerException on click.
     */
    public final int action;
    /**
     * The View that holds the four checkboxes cbNominalFirst to cbNominalFourth.
     */
    public final Object target;
    /**
     * The WithdrawalActivity whose nominals are read and whose amount is written.
     */
    public final Object activity;
    /**
     * Passed unchanged to onNominalSelected.
     */
    public final Object view;

    public WithdrawalNominalClickListener(int action, Object target, Object activity, Object view) {
        this.action = action;
        this.target = target;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            // The checkbox states change before amount is set and onNominalSelected runs, so that
            // callback already sees the new selection.
            case 0: {
                // All four boxes are set explicitly, so only the chosen one stays checked whatever
                // the previous state was.
                CheckBox checkBox = ((View) target).findViewById(R.id.cbNominalFirst);
                checkBox.setChecked(true);
                checkBox = ((View) target).findViewById(R.id.cbNominalSecond);
                checkBox.setChecked(false);
                checkBox = ((View) target).findViewById(R.id.cbNominalThird);
                checkBox.setChecked(false);
                checkBox = ((View) target).findViewById(R.id.cbNominalFourth);
                checkBox.setChecked(false);
                ((WithdrawalActivity) activity).amount = ((WithdrawalActivity) activity).nominals.get(0) * 100;
                ((WithdrawalActivity) activity).onNominalSelected((View) view);
                return;
            }
            // If nominals.get(1) is 5, this branch checks only the second box and sets amount to
            // 500 before calling onNominalSelected.
            case 1: {
                CheckBox checkBox = ((View) target).findViewById(R.id.cbNominalFirst);
                checkBox.setChecked(false);
                checkBox = ((View) target).findViewById(R.id.cbNominalSecond);
                checkBox.setChecked(true);
                checkBox = ((View) target).findViewById(R.id.cbNominalThird);
                checkBox.setChecked(false);
                checkBox = ((View) target).findViewById(R.id.cbNominalFourth);
                checkBox.setChecked(false);
                ((WithdrawalActivity) activity).amount = ((WithdrawalActivity) activity).nominals.get(1) * 100;
                ((WithdrawalActivity) activity).onNominalSelected((View) view);
                return;
            }
            case 2: {
                CheckBox checkBox = ((View) target).findViewById(R.id.cbNominalFirst);
                checkBox.setChecked(false);
                checkBox = ((View) target).findViewById(R.id.cbNominalSecond);
                checkBox.setChecked(false);
                checkBox = ((View) target).findViewById(R.id.cbNominalThird);
                checkBox.setChecked(true);
                checkBox = ((View) target).findViewById(R.id.cbNominalFourth);
                checkBox.setChecked(false);
                ((WithdrawalActivity) activity).amount = ((WithdrawalActivity) activity).nominals.get(2) * 100;
                ((WithdrawalActivity) activity).onNominalSelected((View) view);
                return;
            }
            // Needs nominals to hold an entry at index 3, which this branch reads.
            case 3: {
                CheckBox checkBox = ((View) target).findViewById(R.id.cbNominalFirst);
                checkBox.setChecked(false);
                checkBox = ((View) target).findViewById(R.id.cbNominalSecond);
                checkBox.setChecked(false);
                checkBox = ((View) target).findViewById(R.id.cbNominalThird);
                checkBox.setChecked(false);
                checkBox = ((View) target).findViewById(R.id.cbNominalFourth);
                checkBox.setChecked(true);
                ((WithdrawalActivity) activity).amount = ((WithdrawalActivity) activity).nominals.get(3) * 100;
                ((WithdrawalActivity) activity).onNominalSelected((View) view);
                return;
            }
            default:
                throw null;
        }
    }
}
