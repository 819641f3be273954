/*
 * Click handler for a dialog button that finishes the GameSwipeActivity and then cancels the
 * AlertDialog, both fixed at construction.
 */
package app.game.listeners;

import android.view.View;

import net.mirinix.android.game.GameSwipeActivity;

import androidx.appcompat.app.AlertDialog;

public final class FinishDialogListener implements View.OnClickListener {
    public final GameSwipeActivity activity;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        activity.finish();
        dialog.cancel();
    }

    public FinishDialogListener(GameSwipeActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
