/*
 * Base for settings screens that list SettingsItem rows in a RecyclerView. Subclasses fill the
 * shared items list through addItem inside loadItems. reloadItems clears the list, refills it and
 * notifies the adapter, and it runs each time the pool finishes loading. onViewCreated builds the
 * adapter over that same list instance, so later changes show once notifyAdapter runs.
 */
package fr.garbelix.ico.icomanager.fragments.common.listFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.iwc.icare.R;

import app.settings.adapter.SettingsAdapter;
import app.settings.item.SettingsItem;

import fr.garbelix.ico.icomanager.fragments.TitlePoolFragment;

import java.util.ArrayList;

public abstract class BaseSettingsFragment extends TitlePoolFragment {

    /**
     * The adapter holds this same list instance, which reloadItems clears and refills in place.
     */
    public ArrayList<SettingsItem<? extends View>> items = new ArrayList<>();
    public RecyclerView settingsList;

    @Override
    public void onPoolLoaded() {
        super.onPoolLoaded();

        reloadItems();
    }

    public abstract void loadItems();

    public void addItem(SettingsItem<? extends View> item) {
        items.add(item);
    }

    public void reloadItems() {
        items.clear();
        loadItems();
        notifyAdapter();
    }

    public void notifyAdapter() {
        RecyclerView.Adapter adapter = settingsList.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_base_settings, container, false);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // notifyAdapter reads settingsList without a null check, so reloadItems needs this view
        // set up first; here it is assigned before super.onViewCreated runs.
        settingsList = (RecyclerView) getView().findViewById(R.id.settingsList);
        settingsList.setAdapter(new SettingsAdapter(items, requireContext()));
        super.onViewCreated(view, savedInstanceState);
    }
}
