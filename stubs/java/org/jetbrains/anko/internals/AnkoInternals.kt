// Stand-in for Anko's internalStartActivity (org.jetbrains.anko:anko-commons is not served), the
// form that Java callers of startActivity<T>(pairs) use: starts the activity with the pairs as extras.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf

object AnkoInternals {
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) =
        ctx.startActivity(Intent(ctx, activity).putExtras(bundleOf(*params)))
}
