/*
 * Item for the plain button row, whose view binder gets the whole row root; the name comes from a
 * string resource or a text binder.
 */
package app.settings.item;

import android.view.View;

public class ButtonItem extends SettingsItem<View> {
    public static final ItemType type = ItemType.Button;

    public ButtonItem(int textRes, ViewBinder<View> binder) {
        super(type, textRes, binder);
    }

    public ButtonItem(TextBinder textBinder, ViewBinder<View> binder) {
        super(type, textBinder, binder);
    }
}
