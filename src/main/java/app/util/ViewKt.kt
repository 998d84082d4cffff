package app.util

import android.view.View

/**
 * Changes the visibility to [View.GONE].
 * @see View.setVisibility
 */
fun View.hide() = setVisibility(View.GONE)

/**
 * Changes the visibility to [View.VISIBLE].
 * @see View.setVisibility
 */
fun View.show() = setVisibility(View.VISIBLE)
