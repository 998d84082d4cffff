/*
 * Context helpers for copying plain text to the clipboard with an empty label, finding the hosting
 * activity, and reading a theme attribute's resolved data.
 */
@file:JvmName("ContextKt")

package app.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.ContextWrapper
import android.util.TypedValue
import androidx.annotation.AttrRes

fun Context.copyToClipboard(text: String) {
    getSystemService(Context.CLIPBOARD_SERVICE).let {
        it as ClipboardManager

        it.setPrimaryClip(ClipData.newPlainText("", text))
    }
}

/**
 * Recurses through base contexts until an Activity is found, returning null when a non-wrapper
 * context comes first.
 */
fun Context.findActivity(): Activity? =
    when (this) {
        is Activity -> this
        is ContextWrapper -> baseContext.findActivity()
        else -> null
    }

fun Context.getThemeAttrValue(@AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}
