/*
 * Item for a name row with an image; the name comes from a resource or a text binder, and the view
 * binder fills the ImageView, which is cleared when no binder is given.
 */
package app.settings.item;

import android.widget.ImageView;

public class TextAndImageItem extends SettingsItem<ImageView> {
    public static final ItemType type = ItemType.TextAndImage;

    public TextAndImageItem(int textRes, ViewBinder<ImageView> binder) {
        super(type, textRes, binder);
    }

    public TextAndImageItem(TextBinder binder, ViewBinder<ImageView> viewBinder) {
        super(type, binder, viewBinder);
    }
}
