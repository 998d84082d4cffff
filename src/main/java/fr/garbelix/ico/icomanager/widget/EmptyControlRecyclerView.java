/*
 * RecyclerView that shows or hides registered companion views depending on whether its adapter has
 * items. An observer on the current adapter calls updateEmptyState on change, range change,
 * insertion and removal, and setAdapter moves that observer from the old adapter to the new one.
 * When the adapter is empty, the empty views become visible and the non-empty views and the list
 * itself are hidden; otherwise the reverse. The views are held through weak references, so
 * registering them does not keep them alive.
 */
package fr.garbelix.ico.icomanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class EmptyControlRecyclerView extends RecyclerView {

    /**
     * Moves are not observed; a move leaves the item count unchanged.
     */
    public AdapterDataObserver adapterObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public ArrayList<WeakReference<? extends View>> emptyViews = new ArrayList<>();
    public ArrayList<WeakReference<? extends View>> nonEmptyViews = new ArrayList<>();

    //region Lifecycle
    public EmptyControlRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
    //endregion

    //region Methods
    public void addEmptyViews(View... views) {
        for (View view : views) {
            emptyViews.add(new WeakReference<>(view));
        }
        // Applies the current state at once, so views added after the adapter is set are still
        // correct.
        updateEmptyState();
    }

    public void updateEmptyState() {
        // With no registered views, nothing changes, including the list's own visibility.
        if (emptyViews.isEmpty() && nonEmptyViews.isEmpty()) {
            return;
        }

        // Without an adapter, every view keeps its previous visibility.
        if (getAdapter() == null) {
            return;
        }

        boolean isAdapterEmpty = getAdapter().getItemCount() == 0;
        setViewsVisibility(emptyViews, isAdapterEmpty ? View.VISIBLE : View.GONE);
        setViewsVisibility(nonEmptyViews, isAdapterEmpty ? View.GONE : View.VISIBLE);
        // Uses GONE, so an empty list takes up no space in its parent.
        setVisibility(isAdapterEmpty ? GONE : VISIBLE);
    }

    public final void setViewsVisibility(ArrayList<WeakReference<? extends View>> views, int visibility) {
        for (WeakReference<? extends View> wr : views) {
            // Views that have been garbage collected are skipped; their cleared references stay in
            // the list.
            View view = wr.get();
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Unregistering before registering means that setting the same adapter again does not
        // register the observer twice, and a replaced adapter no longer drives the state.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(adapterObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(adapterObserver);
        }
        // Refreshes at once for the new adapter, or leaves everything unchanged when the adapter
        // is null.
        updateEmptyState();
    }
    //endregion
}
