/*
 * Common supertype for the weather row holders; it keeps nothing from the view.
 */
package app.weather.holder;

import android.view.View;

public class BaseViewHolder {
    public BaseViewHolder(View view){
    }
}
