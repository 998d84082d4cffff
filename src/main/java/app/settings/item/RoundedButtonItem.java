/*
 * Item for a MaterialButton row; its view binder receives the button, and its name comes from a
 * string resource.
 */
package app.settings.item;

import android.widget.Button;

public class RoundedButtonItem extends SettingsItem<Button> {
    public static final ItemType type = ItemType.RoundedButton;

    public RoundedButtonItem(int textRes, ViewBinder<Button> viewBinder) {
        super(type, textRes, viewBinder);
    }
}
