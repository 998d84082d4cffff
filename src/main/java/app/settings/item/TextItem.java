/*
 * Text row item with no extra widget; the base holder shows only the common name, subtitle and
 * icon views.
 */
package app.settings.item;

import android.widget.TextView;

public class TextItem extends SettingsItem<TextView> {
    public static final ItemType type = ItemType.Text;

    public TextItem(int textRes) {
        super(type, textRes);
    }

    public TextItem(TextBinder nameBinder) {
        super(type, nameBinder);
    }
}
