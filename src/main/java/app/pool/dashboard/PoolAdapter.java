/*
 * Feeds a RecyclerView with one card per pool of the current user, followed by a trailing "add
 * pool" card. setUser rebuilds the ordered pool list, keeping insertion order in both poolIds
 * (position to id) and poolItems (id to pool and coverflow data). updatePools later fills in
 * coverflow data for ids that are already known. The position equal to the pool count maps to the
 * add entry in both view type and binding, where getPoolEntry returns null. A margin change
 * rebinds every item so that applyMargins sets the new start and end margins.
 */
package app.pool.dashboard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.widget.adapter.InflaterAdapter;

import kotlin.Pair;

import fr.garbelix.ico.icomanager.legacy.apiModel.Pool;
import fr.garbelix.ico.icomanager.legacy.apiModel.User;
import fr.garbelix.ico.icomanager.models.ws.pool.CoverflowItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PoolAdapter extends InflaterAdapter<RecyclerView.ViewHolder> {

    public interface OnPoolClickListener {
        void onPoolClick(Pool pool);
    }

    public OnPoolClickListener listener;
    public Fragment fragment;

    public User user;

    /**
     * Keyed by pool id; the second half of each pair stays null until updatePools delivers a
     * matching CoverflowItem.
     */
    public LinkedHashMap<Integer, Pair<Pool, CoverflowItem>> poolItems = new LinkedHashMap<>();
    /**
     * Runs parallel to poolItems, with the list index serving as the adapter position, so both
     * must be cleared and filled together as setUser does.
     */
    public ArrayList<Integer> poolIds = new ArrayList<>();
    public int margin = 0;

    public PoolAdapter(Fragment fragment, OnPoolClickListener listener) {
        super(fragment.getContext());
        this.fragment = fragment;
        this.listener = listener;
    }

    public Pair<Pool, CoverflowItem> getPoolEntry(int position) {
        // Positions at or past the pool count, such as the add entry, yield null, which
        // bindViewHolder treats as the add card.
        if (position < poolItems.size())
            return poolItems.get(poolIds.get(position));
        return null;
    }

    public Pool getPool(int position) {
        if (position < poolItems.size())
            return poolItems.get(poolIds.get(position)).getFirst();
        return null;
    }

    public int getPositionForPoolId(int poolId) {
        int position = poolIds.indexOf(poolId);
        // An unknown id falls back to position 0; with poolIds [7, 9], id 9 gives 1 and id 4 gives
        // 0.
        return position >= 0 ? position : 0;
    }

    public boolean isValidPosition(int position) {
        return position < poolItems.size();
    }

    public void setMargin(int margin) {
        this.margin = margin;
        notifyDataSetChanged();
    }

    public void updatePools(List<CoverflowItem> items) {
        for (CoverflowItem item : items) {
            Pair<Pool, CoverflowItem> poolEntry = poolItems.get(item.id);
            // Items whose ids were not loaded through setUser are ignored; a known id keeps its
            // Pool, is paired with the new item, and only that row is redrawn.
            if (poolEntry != null) {
                poolItems.put(item.id, new Pair<>(poolEntry.getFirst(), item));
                notifyItemChanged(poolIds.indexOf(item.id));
            }
        }
    }

    @Override
    public int getItemCount() {
        // Nothing is shown until setUser has provided a user.
        if (user == null)
            return 0;

        // one extra item at the end for the "add pool" entry
        if (user.hasPool()) {
            // Three pools give four rows: positions 0 to 2 hold pools and position 3 holds the add
            // card.
            return 1 + poolItems.size();
        }
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return PoolViewType.resolveViewType(position, poolItems.size());
    }

    public final void applyMargins(View view) {
        // The cast assumes that the item view's parent supplies margin-capable layout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.setMarginStart(margin);
        layoutParams.setMarginEnd(margin);
        view.setLayoutParams(layoutParams);
    }


    public void setUser(final User user) {
        this.user = user;

        poolItems.clear();
        poolIds.clear();
        // Refilling both collections from the same loop keeps their order in step with the user's
        // pool list.
        for (Pool pool : user.getPools()) {
            poolItems.put(pool.getId(), new Pair<>(pool, null));
            poolIds.add(pool.getId());
        }

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return PoolViewType.createViewHolder(viewType, parent, fragment, getInflater());
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, int position) {
        PoolViewType.bindViewHolder(holder, user, getPoolEntry(position), listener, fragment);
        applyMargins(holder.itemView);
    }

    public enum PoolViewType {
        POOL,
        ADD;

        // the position right after the last pool holds the "add pool" entry
        public static int resolveViewType(int position, int poolSize) {
            if(position == poolSize) {
                return PoolViewType.ADD.ordinal();
            }
            return PoolViewType.POOL.ordinal();
        }

        public static RecyclerView.ViewHolder createViewHolder(int viewType, ViewGroup parent, Fragment fragment, LayoutInflater inflater) {
            // viewType is an ordinal from resolveViewType, so values()[viewType] recovers the
            // enum; anything other than POOL creates the add holder.
            switch (PoolViewType.values()[viewType]) {
                case POOL:
                    return PoolViewHolder.create(parent, inflater);
                default:
                    return AddPoolViewHolder.create(parent, inflater);
            }
        }

        public static void bindViewHolder(RecyclerView.ViewHolder holder, User user, Pair<Pool, CoverflowItem> pool, OnPoolClickListener listener, Fragment fragment) {
            // The casts hold because a null entry occurs only at the position equal to the pool
            // count, which resolveViewType marked as ADD.
            if(pool == null) {
                ((AddPoolViewHolder)holder).setupClickListener();
            }else {
                ((PoolViewHolder)holder).bindPool(user, pool, listener);
            }
        }
    }
}
