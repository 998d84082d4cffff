/*
 * Base holder for every settings row. It looks up the optional name, subtitle and icon views by
 * id, and in bind copies an item's text, icon, subtitle, click listener and enabled state onto
 * them. Subclasses call super.bind first, then pass their own widget to the item's view binder.
 * ViewHolderFactory pairs each holder type with its layout, so ItemType can build holders by
 * class.
 */
package app.settings.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.settings.item.SettingsItem;
import com.iwc.icare.R;

public class SettingsHolder<V extends View> extends RecyclerView.ViewHolder {

    /**
     * Any of these three may be null when a layout lacks the id; bind checks each one before use.
     */
    public final TextView nameView;
    public final TextView subtitleView;
    public final ImageView iconView;

    public SettingsHolder(@NonNull View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.name);
        subtitleView = itemView.findViewById(R.id.subTitle);
        iconView = itemView.findViewById(R.id.icon);
    }

    public SettingsItem<V> item;

    public void setClickListener(SettingsItem.ClickListener clickListener) {
        itemView.setOnClickListener(view -> handleClick(clickListener, view));
    }

    private void handleClick(SettingsItem.ClickListener clickListener, View view) {
        // The base passes the name view to the listener; subclasses override setClickListener to
        // pass their own widget.
        clickListener.onClick(nameView);
    }

    public void bind(SettingsItem<V> item) {
        this.item = item;
        // Each branch sets both the image and the visibility, so a recycled holder never keeps the
        // previous row's icon.
        if (iconView != null) {
            if (item.hasIconRes()) {
                iconView.setImageResource(item.getIconRes());
                iconView.setVisibility(View.VISIBLE);
            } else {
                iconView.setImageDrawable(null);
                iconView.setVisibility(View.GONE);
            }
        }

        if (nameView != null) {
            if (item.hasNameBinder()) {
                item.getNameBinder().bind(nameView);
            } else
                nameView.setText(item.getTextRes());

            // The marker is appended after the name is set, so a name "Depth" becomes "Depth * ".
            if (item.isRequired()) {
                String txt = nameView.getText() + " * ";
                nameView.setText(txt);
            }
        }

        if (subtitleView != null) {
            if (item.hasSubtitleBinder()) {
                item.getSubtitleBinder().bind(subtitleView);
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }
        }

        // Setting a listener also makes the row clickable; with none it is cleared and made
        // non-clickable, so a recycled row stops reacting.
        if (item.hasClickListener()) {
            setClickListener(item.getClickListener());
        } else {
            itemView.setOnClickListener(null);
            itemView.setClickable(false);
        }

        if (item.hasEnabledState()) {
            // This supplier's getAsBoolean may throw a checked Exception; any failure falls back
            // to enabled, the same as having no supplier.
            try {
                itemView.setEnabled(item.getEnabledState().getAsBoolean());
            } catch (Exception e) {
                itemView.setEnabled(true);
            }
        } else {
            itemView.setEnabled(true);
        }
    }

    public static class SimpleHolderFactory extends ViewHolderFactory<SettingsHolder<View>> {

        @Override
        public SettingsHolder<View> createHolder(LayoutInflater inflater, ViewGroup parent) {
            return new SettingsHolder<>(inflateView(inflater, parent));
        }

        @Override
        public int getLayoutRes() {
            return R.layout.item_settings_simple;
        }
    }

    public static abstract class ViewHolderFactory<VH extends SettingsHolder<? extends View>> {

        public abstract VH createHolder(LayoutInflater inflater, ViewGroup parent);

        public abstract int getLayoutRes();

        public final View inflateView(LayoutInflater inflater, ViewGroup parent) {
            // Passing false for attachToRoot lets the recycler attach the row itself while still
            // applying the parent's layout params.
            return inflater.inflate(getLayoutRes(), parent, false);
        }
    }
}
