package app.util

/**
 * Converts the [Boolean] value to a sign.
 */
fun Boolean.toSign() = if (this) 1 else -1

/**
 * Converts the [Boolean] value to float.
 */
fun Boolean.toFloat() = if (this) 1F else 0F
