/*
 * Feeds a list of settings items into a recycler list. Each position's view type is the ordinal of
 * its item's ItemType, and onCreateViewHolder maps that ordinal back through values() to build a
 * matching holder. onBindViewHolder then hands the item to that holder's bind.
 */
package app.settings.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.settings.holder.SettingsHolder;
import app.settings.item.ItemType;
import app.settings.item.SettingsItem;
import app.ui.widget.adapter.InflaterAdapter;

import java.util.ArrayList;

public class SettingsAdapter extends InflaterAdapter<SettingsHolder> {

    /**
     * The constructor keeps the caller's list by reference rather than copying it, so changes to
     * it show up in the counts and bindings.
     */
    public ArrayList<SettingsItem<? extends View>> items;

    public SettingsAdapter(ArrayList<SettingsItem<? extends View>> items, Context context) {
        super(context);
        this.items = items;
    }

    @Override
    public void onBindViewHolder(@NonNull SettingsHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @NonNull
    @Override
    public SettingsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // the view type is the ordinal of the item's type
        return ItemType.values()[viewType].createHolder(parent, getInflater());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType().ordinal();
    }
}
