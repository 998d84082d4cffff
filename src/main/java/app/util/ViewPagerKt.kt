/*
 * Reads a ViewPager2's internal RecyclerView by reflection on its private mRecyclerView field,
 * made accessible on each lookup; single throws unless exactly one field has that name.
 */
package app.util

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.lang.reflect.Field

@SuppressLint("RestrictedApi")
fun getRecyclerViewField(): Field = ViewPager2::class.java.declaredFields.single { it.name == "mRecyclerView" }.apply {
    isAccessible = true
}

@SuppressLint("RestrictedApi")
fun ViewPager2.getRecyclerView(): RecyclerView = getRecyclerViewField().get(this) as RecyclerView
