/*
 * Offers every encryption choice except WEP as a two-entry list, and converts between stored mode
 * values and list positions.
 */
package fr.garbelix.ico.icomanager.models.ico.wifi

import android.content.Context
import com.iwc.icare.R

enum class EncryptionMode(val stringResId : Int) {
    NONE(R.string.securityType_none),
    WEP(R.string.securityType_wep),
    WPA(R.string.securityType_wpa);

    companion object {
        private fun filteredValues() = values().filter { it != WEP }

        /**
         * Position 0 gives NONE; 1 and anything larger give WPA.
         */
        @JvmStatic
        fun fromOrdinal(position: Int): EncryptionMode =
            filteredValues().let { if (position < it.size) it[position] else WPA }


        @JvmStatic
        fun getTitles(context: Context) =
            filteredValues().map { context.getString(it.stringResId) }.toTypedArray()

        /**
         * Any positive mode, including WEP and WPA, maps to position 1; zero stays 0.
         */
        @JvmStatic
        fun getPos(encryptionMode: Int) : Int= if (encryptionMode > 0) 1 else encryptionMode
    }
}
