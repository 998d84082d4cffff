/*
 * Section divider item whose name binder does nothing, so no text is set.
 */
package app.settings.item;

import android.view.View;

public class SectionItem extends SettingsItem<View> {
    public SectionItem() {
        super(ItemType.SECTION, view -> {});
    }
}
