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

    /** The application's context, under the name that some callers use. */
    @JvmStatic
    val context: Context
        get() = appContext

    @JvmStatic
    fun show(view: android.view.View) {
        view.visibility = android.view.View.VISIBLE
    }

    @JvmStatic
    fun hide(view: android.view.View) {
        view.visibility = android.view.View.GONE
    }
}
