package app.game.listeners;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import net.mirinix.android.game.GameSwipeActivity;

import s.b.c.j;

public final class FinishDialogListener implements View.OnClickListener {
    public final GameSwipeActivity activity;
    public final j dialog;

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Activity activity = this.activity;
        Dialog dialog = this.dialog;
        activity.finish();
        dialog.cancel();
    }

    public FinishDialogListener(GameSwipeActivity activity, j dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
}
