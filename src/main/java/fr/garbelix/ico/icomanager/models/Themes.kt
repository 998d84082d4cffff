/*
 * Maps each theme choice to a label resource and an AppCompat night mode. Positions from getList
 * match those read by getMode and getStringVal, because all three use declaration order.
 */
package fr.garbelix.ico.icomanager.models

import android.content.Context
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_NO
import androidx.appcompat.app.AppCompatDelegate.MODE_NIGHT_YES
import com.iwc.icare.R

enum class Themes(@StringRes val stringResId: Int, val modeValue: Int) {
    Light(R.string.settings_sectionApplication_themeLight, MODE_NIGHT_NO),
    Dark(R.string.settings_sectionApplication_themeDark, MODE_NIGHT_YES),
    System(R.string.settings_sectionApplication_themeFollowSystem, MODE_NIGHT_FOLLOW_SYSTEM); // -1
    companion object {
        fun getList(context: Context) = values().map { context.getString(it.stringResId) }.toTypedArray()

        /**
         * Position 1 gives Dark and MODE_NIGHT_YES; a position outside 0 to 2 throws.
         */
        fun getMode(prefPos: Int) = values()[prefPos].modeValue

        fun getStringVal(context: Context, pos: Int): CharSequence = context.getString(values()[pos].stringResId)
    }
}
