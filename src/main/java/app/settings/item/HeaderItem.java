/*
 * Header item whose title comes from a string resource, or from a literal string wrapped in a name
 * binder.
 */
package app.settings.item;

import android.view.View;

public class HeaderItem extends SettingsItem<View> {
    public HeaderItem(int textRes) {
        super(ItemType.HEADER, textRes);
    }

    public HeaderItem(String text) {
        super(ItemType.HEADER, textView -> textView.setText(text));
    }
}
