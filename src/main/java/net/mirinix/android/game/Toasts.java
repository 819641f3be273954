/*
 * Shows the given message as a short Toast in the given context.
 */
package net.mirinix.android.game;

import android.content.Context;
import android.widget.Toast;

/** Short messages of the games. */
public final class Toasts {
    public static void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
