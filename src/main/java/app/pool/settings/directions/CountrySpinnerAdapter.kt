/*
 * Fills a spinner with each distinct non-empty country name from the installed locales, sorted for
 * the current locale.
 */
package app.pool.settings.directions

import android.content.Context
import android.widget.ArrayAdapter
import app.region.LocaleUtils
import com.iwc.icare.R
import java.text.Collator
import java.util.Locale

class CountrySpinnerAdapter(context: Context) :
    ArrayAdapter<String>(context, R.layout.item_spinner_base, R.id.text) {

    val countries = ArrayList<String>()

    init {
        Locale.getAvailableLocales().forEach { locale ->
            val country = locale.displayCountry
            if (country.isNotEmpty() && !countries.contains(country)) {
                countries.add(country)
            }
        }

        val collator = Collator.getInstance(LocaleUtils.getCurrentLocale())
        // Primary strength ignores case and accents, so a name like Åland sorts among those
        // starting with A.
        collator.strength = Collator.PRIMARY
        countries.sortWith(collator)
        addAll(countries)
    }

    fun indexOfCountry(value: String): Int {
        // Indices match the spinner because the same sorted list was added; an unknown name gives
        // -1.
        return countries.indexOf(value)
    }
}
