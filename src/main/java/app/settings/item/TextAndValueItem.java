/*
 * Item for a name row with a value text written by its view binder; the name is a string resource.
 */
package app.settings.item;

import android.widget.TextView;

public class TextAndValueItem extends SettingsItem<TextView> {
    public static final ItemType type = ItemType.TextAndValue;

    public TextAndValueItem(int textRes, ViewBinder<TextView> viewBinder) {
        super(type, textRes, viewBinder);
    }
}
