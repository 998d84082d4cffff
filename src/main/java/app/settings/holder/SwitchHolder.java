/*
 * Row holder for a SwitchCompat beside the common name views. The base bind puts any item listener
 * on the whole row through the overridden setClickListener, which passes the switch to that
 * listener. The item's view binder then sets the switch's state.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import app.settings.item.SettingsItem;
import com.iwc.icare.R;

public class SwitchHolder extends SettingsHolder<SwitchCompat> {

    public final SwitchCompat switchView;

    public SwitchHolder(@NonNull View itemView) {
        super(itemView);
        switchView = itemView.findViewById(R.id.switchView);
    }

    @Override
    public void setClickListener(SettingsItem.ClickListener clickListener) {
        // A tap anywhere in the row fires the listener, and the listener gets the switch, so it
        // can read or change its state.
        itemView.setOnClickListener(view -> handleClick(clickListener, view));
    }

    private void handleClick(SettingsItem.ClickListener clickListener, View view) {
        clickListener.onClick(switchView);
    }

    @Override
    public void bind(SettingsItem<SwitchCompat> item) {
        super.bind(item);

        SettingsItem.ViewBinder<SwitchCompat> binder = item.getViewBinder();
        // A null binder does not reset anything; the switch keeps its current state.
        if (binder != null) {
            binder.bind(switchView);
        }
    }

    public static class SwitchHolderFactory extends ViewHolderFactory<SwitchHolder> {

        @Override
        public SwitchHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new SwitchHolder(inflateView(inflater, parent));
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_settings_switch;
        }
    }
}
