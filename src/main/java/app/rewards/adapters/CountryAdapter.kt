/*
 * Shows country names as styled TextView rows for an adapter-backed list view. getView creates a
 * TextView only when no recycled view is passed in, then sets its text on every call. The text is
 * the English or the Russian name, chosen from the current resource locale that getCurrentLocale
 * reads.
 */
package app.rewards.adapters

import android.content.res.Configuration
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.game.view.ViewUtils
import com.game.cash.rewards.R
import net.mirinix.android.data.models.country.CountryItem
import java.util.Locale

class CountryAdapter (val items: List<CountryItem>) : BaseAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any? {
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Padding, font, white colour and text size (22sp on extra-large screens, otherwise 16sp) are
     * set once per new view. A recycled view keeps that styling, so only its text is rewritten.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?) : View? {
        var view: TextView? = convertView as? TextView
        if (convertView == null) {
            view = TextView(parent?.context)
            view.setPadding(
                ViewUtils.getDimen(R.dimen.tiny_layout_margin), ViewUtils.getDimen(R.dimen.small_view_padding),
                0, ViewUtils.getDimen(R.dimen.small_view_padding))
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, (if ((ViewUtils.appResources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) 22f else 16f))
            view.typeface = ResourcesCompat.getFont(ViewUtils.appContext, R.font.font_medium)
            view.setTextColor(ViewUtils.getColor(R.color.colorWhite))
        }
        // Any language tag containing "en" picks nameEn, for example "en-US". A tag such as
        // "ru-RU" falls back to nameRu.
        view?.text = (if (getCurrentLocale().toLanguageTag().contains("en")) items[position].nameEn else items[position].nameRu)
        return view
    }

    /**
     * API 24 and above read the first entry of the locale list; older versions read the single
     * locale field.
     */
    private fun getCurrentLocale(): Locale {
        val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ViewUtils.appResources.configuration.locales[0]
        } else {
            ViewUtils.appResources.configuration.locale
        }
        return locale
    }

}
