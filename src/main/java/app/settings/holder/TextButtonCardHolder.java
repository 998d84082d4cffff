/*
 * Card row holder with an ImageButton. As in RoundedButtonHolder, the item's click listener is
 * attached only to the button, not the row, and the item's view binder supplies the button's
 * image. The base bind sets the common name, subtitle and icon first.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import app.settings.item.SettingsItem;
import com.iwc.icare.R;

public class TextButtonCardHolder extends SettingsHolder<ImageButton> {

    public final ImageButton button;

    public TextButtonCardHolder(@NonNull View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.button);
    }

    @Override
    public void setClickListener(SettingsItem.ClickListener clickListener) {
        // The base bind calls this only when the item has a listener, and that listener then
        // receives the button.
        button.setOnClickListener(view -> handleClick(clickListener, view));
    }

    private void handleClick(SettingsItem.ClickListener clickListener, View view) {
        clickListener.onClick(button);
    }

    @Override
    public void bind(SettingsItem<ImageButton> item) {
        super.bind(item);

        // The base clears only the row's listener; the button keeps one from a recycled item.
        if (!item.hasClickListener())
            button.setOnClickListener(null);

        SettingsItem.ViewBinder<ImageButton> binder = item.getViewBinder();
        if (binder != null) {
            binder.bind(button);
        } else {
            // Clearing the drawable keeps a recycled card from showing the previous item's image.
            button.setImageDrawable(null);
        }
    }

    public static class TextButtonCardHolderFactory extends ViewHolderFactory<TextButtonCardHolder> {

        @Override
        public TextButtonCardHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new TextButtonCardHolder(inflateView(inflater, parent));
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_settings_text_button_card;
        }
    }
}
