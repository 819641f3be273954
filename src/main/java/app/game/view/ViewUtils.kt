package app.game.view

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat
import net.mirinix.android.App

/**
 * View and resource helpers that read the application's resources.
 */
object ViewUtils {

    @JvmStatic
    val appContext: Context
        get() = App.getContext()

    @JvmStatic
    val appResources: Resources
        get() = appContext.resources

    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(App.getContext(), id)

    /** The dimension in pixels. */
    @JvmStatic
    fun getDimen(@DimenRes id: Int): Int = appResources.getDimensionPixelSize(id)
}
