package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import net.mirinix.android.App
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * View helpers: show and hide a view, inflate a layout without a parent.
 */
fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

/**
 * With a null parent, the root's layout_ attributes are dropped. The caller must set layout params
 * when adding the view.
 */
fun Context.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(this).inflate(layout, null)

/** The application's context. */
val appContext: Context get() = App.getContext()

fun getStringRes(@StringRes id: Int): String = appContext.getString(id)

/** A coin balance as the toolbar shows it: whole coins plain, cents to two places. */
fun formatBalance(balance: Float): String = DecimalFormat("0.##", DecimalFormatSymbols(Locale.US)).format(balance)

/** The string resource, formatted with the arguments. */
fun Int.string(vararg args: Any): String = appContext.getString(this, *args)
