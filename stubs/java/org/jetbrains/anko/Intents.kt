// Stand-in for Anko's startActivity (org.jetbrains.anko:anko-commons is not served): starts the
// activity T from this context.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent

/**
 * Takes no extras, unlike Anko's startActivity, whose vararg pairs become extras.
 */
inline fun <reified T : Activity> Context.startActivity() = startActivity(Intent(this, T::class.java))
