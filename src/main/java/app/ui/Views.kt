package app.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes

/**
 * View helpers: show and hide a view, inflate a layout without a parent.
 */
fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

fun Context.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(this).inflate(layout, null)

/** The string resource, formatted with the arguments. */
fun Int.string(vararg args: Any): String = net.mirinix.android.App.getContext().getString(this, *args)
