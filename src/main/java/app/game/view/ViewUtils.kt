/*
 * Static helpers for colours, dimensions, strings, coin amounts, inflation and visibility. Every
 * resource is read through the application context from App.getContext, so no Activity is needed.
 * The @JvmStatic members of this object are called from Java as static methods.
 */
package app.game.view

import android.content.Context
import android.content.res.Resources
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import net.mirinix.android.App
import java.text.DecimalFormat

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

    /**
     * The result is a packed ARGB colour, not the resource id, and ContextCompat makes the lookup
     * work on every API level.
     */
    @JvmStatic
    fun getColor(@ColorRes id: Int): Int = ContextCompat.getColor(appContext, id)

    /** The dimension in pixels. */
    @JvmStatic
    fun getDimen(@DimenRes id: Int): Int = appResources.getDimensionPixelSize(id)

    /** An amount of coins: grouped thousands, at most two decimals. */
    @JvmStatic
    fun formatAmount(amount: Float): String = DecimalFormat("#,##0.##").format(amount)

    @JvmStatic
    fun getString(@StringRes id: Int, vararg args: Any): String = appResources.getString(id, *args)

    @JvmStatic
    fun inflate(parent: ViewGroup, @LayoutRes layout: Int, attachToRoot: Boolean): View =
        LayoutInflater.from(parent.context).inflate(layout, parent, attachToRoot)

    /**
     * With no parent, the layout params of the XML root are not applied to the inflated view.
     */
    @JvmStatic
    fun inflate(context: Context, @LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, null)

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        // GONE also takes the view out of layout, unlike INVISIBLE.
        view.visibility = View.GONE
    }
}
