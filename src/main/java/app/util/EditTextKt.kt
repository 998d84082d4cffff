/*
 * Sets an edit text's keyboard locale hint and numeric input type to suit the current locale.
 */
package app.util

import android.os.Build
import android.os.LocaleList
import android.provider.Settings
import android.text.InputType
import android.widget.EditText
import app.region.LocaleUtils
import java.text.DecimalFormatSymbols

fun EditText.configureInputType() {
    val locale = LocaleUtils.getCurrentLocale()

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        imeHintLocales = LocaleList(locale)
    }

    val dfs = DecimalFormatSymbols(locale)
    // When the locale's decimal separator is not a dot, a default input method containing Samsung
    // gets a phone keypad; every other case gets a decimal number keyboard.
    if (dfs.decimalSeparator != '.') {
        val inputMethod = Settings.Secure.getString(context.contentResolver, "default_input_method")
        if (inputMethod?.contains("Samsung", ignoreCase = true) == true) {
            setRawInputType(InputType.TYPE_CLASS_PHONE)
        } else {
            setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
        }
    } else {
        setRawInputType(InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL)
    }
}
