/*
 * Fills a RecyclerView with wifi networks, strongest signal first, followed by one extra "other
 * network" row. updateNetworks copies and sorts the incoming NetworkList. onBindViewHolder maps
 * each position to a Network, using Network.other for positions past the end of the list. It
 * passes that Network and the shared click listener to WifiNetworkViewHolder.bind. While networks
 * is null, getItemCount reports zero rows, so nothing is bound.
 */
package app.navigation;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.ui.widget.adapter.InflaterAdapter;

import fr.garbelix.ico.icomanager.models.ico.wifi.Network;
import fr.garbelix.ico.icomanager.models.ico.wifi.NetworkList;

import java.util.ArrayList;
import java.util.Collections;

public class NetworkListAdapter extends InflaterAdapter<WifiNetworkViewHolder> {

    public final OnNetworkClickListener listener;
    /**
     * Null means no list has been set; getItemCount then returns 0, so onBindViewHolder never
     * reads a null list.
     */
    public ArrayList<Network> networks = null;

    public interface OnNetworkClickListener {
        void onNetworkClick(Network wifi);
    }

    public NetworkListAdapter(Context context, OnNetworkClickListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull final WifiNetworkViewHolder holder, int position) {
        // With 3 networks, getItemCount is 4; positions 0 to 2 map to the sorted entries and
        // position 3 maps to the Network.other row.
        Network wifi = position < networks.size() ? networks.get(position) : Network.other;
        holder.bind(wifi, listener);
    }

    @NonNull
    @Override
    public WifiNetworkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return WifiNetworkViewHolder.create(getInflater(), parent);
    }

    // strongest signal first, then by SSID ignoring case
    public final void sortNetworks() {
        // RSSI is compared in reverse, so -40 sorts before -70. On equal RSSI the SSID decides,
        // ignoring case, so "alpha" comes before "Beta".
        Collections.sort(networks, (o1, o2) -> {
            int compare = o2.getRssi().compareTo(o1.getRssi());
            if (compare != 0) {
                return compare;
            }
            return o1.getSsid().compareToIgnoreCase(o2.getSsid());
        });
    }

    public void setNetworks(NetworkList networkList) {
        updateNetworks(networkList, false);
    }

    /**
     * A non-null list is copied into a fresh ArrayList, so sorting never reorders the caller's
     * list. A null list with reset gives an empty list, which shows only the "other" row. A null
     * list without reset gives zero rows.
     */
    public void updateNetworks(NetworkList networkList, Boolean reset) {
        if (networkList != null) {
            networks = new ArrayList<>();
            networks.addAll(networkList.getNetworks());
            sortNetworks();

        } else if (reset) {
            networks = new ArrayList<>();

        } else {
            networks = null;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The +1 is the trailing Network.other row. It appears as soon as any list, even an empty
        // one, has been set.
        return networks != null ? networks.size() + 1 : 0;
    }
}
