package app.game.view

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import net.mirinix.android.App

/**
 * View and resource helpers that read the application's resources.
 */
object ViewUtils {

    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(App.getContext(), id)
}
