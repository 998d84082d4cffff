/*
 * Item for the card row; its name comes from a text binder, and its view binder sets up the card's
 * button image.
 */
package app.settings.item;

import android.widget.ImageView;

public class TextAndButtonCardItem extends SettingsItem<ImageView> {
    public static final ItemType type = ItemType.TextAndButtonCard;

    public TextAndButtonCardItem(TextBinder binder, ViewBinder<ImageView> viewBinder) {
        super(type, binder, viewBinder);
    }
}
