/*
 * Row holder for an ImageButton beside the shared name, subtitle and icon views. The base bind
 * fills the common views and the click handling, then the item's view binder sets up the button.
 * Row clicks go through the base listener, which reports the name view.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;

import app.settings.item.SettingsItem;
import com.iwc.icare.R;

public class ButtonHolder extends SettingsHolder<ImageButton> {

    public final ImageButton button;

    public ButtonHolder(@NonNull View itemView) {
        super(itemView);
        button = itemView.findViewById(R.id.button);
    }

    @Override
    public void bind(SettingsItem<ImageButton> item) {
        super.bind(item);

        SettingsItem.ViewBinder<ImageButton> binder = item.getViewBinder();
        // With no binder the drawable is cleared, so a recycled row does not keep the previous
        // item's image.
        if (binder != null) {
            binder.bind(button);
        } else {
            button.setImageDrawable(null);
        }
    }

    public static class ButtonHolderFactory extends ViewHolderFactory<ButtonHolder> {

        @Override
        public ButtonHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new ButtonHolder(inflateView(inflater, parent));
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_settings_button;
        }
    }
}
