/*
 * Lists the two sensor kinds and maps each to its header colour, title, icon and a lowercase key.
 * Every getter tests for pH and sends any other constant to the orp branch.
 */
package sensor;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import com.iwc.icare.R;

public enum SensorType {
    pH,
    orp;

    @ColorRes
    public int getHeaderColor() {
        switch (this) {
            case pH:
                return R.color.header_ph;
            // The default branch stands for orp here and in the other getters, so a constant added
            // later would silently get the orp resources.
            default:
                return R.color.header_orp;
        }
    }

    @StringRes
    public int getTitleRes() {
        switch (this) {
            case pH:
                return R.string.commonData_ph;
            default:
                return R.string.commonData_orp;
        }
    }

    @DrawableRes
    public int getIconRes() {
        switch (this) {
            case pH:
                return R.drawable.ic_sensor_ph;
            default:
                return R.drawable.ic_sensor_orp;
        }
    }

    /**
     * The key for pH is lowercase "ph", unlike name(), which returns "pH", so the two cannot stand
     * in for each other.
     */
    public String getKey() {
        switch (this) {
            case pH:
                return "ph";
            default:
                return "orp";
        }
    }
}
