/*
 * Holder for the plain button row. After the base bind, the item's view binder receives the whole
 * row root rather than a child widget, so it can style or wire up the entire row. Row clicks
 * report the name view through the base listener.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.settings.item.SettingsItem;
import com.iwc.icare.R;

public class SimpleButtonHolder extends SettingsHolder<View> {

    public SimpleButtonHolder(@NonNull View itemView) {
        super(itemView);
    }

    @Override
    public void bind(SettingsItem<View> item) {
        super.bind(item);

        SettingsItem.ViewBinder<View> binder = item.getViewBinder();
        // A null binder leaves the row as the base bind left it.
        if (binder != null) {
            binder.bind(itemView);
        }
    }

    public static class SimpleButtonHolderFactory extends ViewHolderFactory<SimpleButtonHolder> {

        @Override
        public SimpleButtonHolder createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new SimpleButtonHolder(inflateView(inflater, parent));
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_settings_simple_button;
        }
    }
}
