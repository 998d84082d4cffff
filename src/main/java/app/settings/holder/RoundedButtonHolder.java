/*
 * Row holder built around a MaterialButton. The base bind sets the text, icon and enabled state,
 * and when the item has a listener it calls the overridden setClickListener. That attaches the
 * listener to the button rather than the row, and the item's view binder then styles the button.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.settings.item.SettingsItem;
import com.google.android.material.button.MaterialButton;
import com.iwc.icare.R;

public class RoundedButtonHolder extends SettingsHolder<View> {

    public final MaterialButton button;

    public RoundedButtonHolder(@NonNull View itemView) {
        super(itemView);
        // The view under R.id.button must be a MaterialButton in this layout, or the assignment
        // fails with a ClassCastException.
        button = itemView.findViewById(R.id.button);
    }

    @Override
    public void setClickListener(SettingsItem.ClickListener clickListener) {
        // Only the button reacts to clicks; the row root never gets this listener, and the base
        // clears the row listener only when the item has none.
        button.setOnClickListener(view -> handleClick(clickListener, view));
    }

    private void handleClick(SettingsItem.ClickListener clickListener, View view) {
        clickListener.onClick(button);
    }

    @Override
    public void bind(SettingsItem<View> item) {
        super.bind(item);

        // The base clears only the row's listener; the button keeps one from a recycled item.
        if (!item.hasClickListener())
            button.setOnClickListener(null);

        SettingsItem.ViewBinder<View> binder = item.getViewBinder();
        if (binder != null) {
            binder.bind(button);
        }
    }

    public static class RoundedButtonHolderFactory extends ViewHolderFactory<RoundedButtonHolder> {

        @Override
        public RoundedButtonHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new RoundedButtonHolder(inflateView(inflater, parent));
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_settings_rounded_button;
        }
    }
}
