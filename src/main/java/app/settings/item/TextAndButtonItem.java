/*
 * Item for a name row with an ImageButton that its view binder configures; the name is a string
 * resource.
 */
package app.settings.item;

import android.widget.ImageButton;

public class TextAndButtonItem extends SettingsItem<ImageButton> {
    public static final ItemType type = ItemType.TextAndButton;

    public TextAndButtonItem(int textRes, ViewBinder<ImageButton> binder) {
        super(type, textRes, binder);
    }
}
