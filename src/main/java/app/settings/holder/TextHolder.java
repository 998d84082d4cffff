/*
 * Row holder showing a name with a separate value text. The base bind fills the shared views, and
 * through the overridden setClickListener a tap anywhere in the row reports the value view. The
 * item's view binder then writes the value text.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.settings.item.SettingsItem;
import com.iwc.icare.R;

public class TextHolder extends SettingsHolder<TextView> {

    public final TextView valueView;

    public TextHolder(@NonNull View itemView) {
        super(itemView);
        valueView = itemView.findViewById(R.id.value);
    }

    @Override
    public void setClickListener(SettingsItem.ClickListener clickListener) {
        itemView.setOnClickListener(view -> handleClick(clickListener, view));
    }

    private void handleClick(SettingsItem.ClickListener clickListener, View view) {
        // The listener gets the value view, so it can reach the value text rather than the name.
        clickListener.onClick(valueView);
    }

    @Override
    public void bind(SettingsItem<TextView> item) {
        super.bind(item);

        SettingsItem.ViewBinder<TextView> binder = item.getViewBinder();
        if (binder != null) {
            binder.bind(valueView);
        }else {
            // Cleared when there is no binder, so a recycled row shows no stale value.
            valueView.setText(null);
        }
    }

    public static class TextHolderFactory extends ViewHolderFactory<TextHolder> {

        @Override
        public TextHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new TextHolder(inflateView(inflater, parent));
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_settings_text;
        }
    }
}
