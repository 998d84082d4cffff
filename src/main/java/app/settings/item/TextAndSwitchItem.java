/*
 * Item for a name row with a SwitchCompat; the view binder sets the switch on each bind, and the
 * name is a resource or a text binder.
 */
package app.settings.item;

import androidx.appcompat.widget.SwitchCompat;

public class TextAndSwitchItem extends SettingsItem<SwitchCompat> {
    public static final ItemType type = ItemType.TextAndSwitch;

    public TextAndSwitchItem(int textRes, ViewBinder<SwitchCompat> viewBinder) {
        super(type, textRes, viewBinder);
    }

    public TextAndSwitchItem(TextBinder nameBinder, ViewBinder<SwitchCompat> viewBinder) {
        super(type, nameBinder, viewBinder);
    }
}
