/*
 * Holds the views of one wifi list row and fills them from a Network. create inflates the row
 * layout and the constructor looks up its name, type and signal views. bind shows either a real
 * network's SSID, encryption label and signal icon, or the "other network" label for the
 * Network.other sentinel, and wires the click to the listener.
 */
package app.navigation;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iwc.icare.R;

import app.region.LocationHelper;
import app.region.ViewDrawables;

import fr.garbelix.ico.icomanager.models.ico.wifi.EncryptionMode;
import fr.garbelix.ico.icomanager.models.ico.wifi.Network;

public class WifiNetworkViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameText;
    public final TextView typeText;
    public final ImageView rssiImage;

    public static WifiNetworkViewHolder create(LayoutInflater inflater, ViewGroup parent) {
        return new WifiNetworkViewHolder(inflater.inflate(R.layout.my_wifi_item, parent, false));
    }

    public WifiNetworkViewHolder(@NonNull View item) {
        super(item);
        nameText = item.findViewById(R.id.name);
        typeText = item.findViewById(R.id.type);
        rssiImage = item.findViewById(R.id.rssiImage);
    }

    public void bind(Network wifi, NetworkListAdapter.OnNetworkClickListener listener) {
        // The click handler is set again on every bind because holders are recycled; it reports
        // whichever Network was last bound, including Network.other.
        itemView.setOnClickListener(v -> listener.onNetworkClick(wifi));
        // An identity comparison against the shared sentinel, not equals.
        if (wifi != Network.other) {
            nameText.setText(wifi.getSsid());
            typeText.setText(EncryptionMode.fromOrdinal(wifi.getEncryptionMode()).getStringResId());
            typeText.setVisibility(View.VISIBLE);
            // The RSSI is converted to a percentage, and that percentage selects the signal icon.
            Integer pourc = LocationHelper.rssiToPercent(wifi.getRssi());
            rssiImage.setImageResource(ViewDrawables.getBatterySignalIcon(pourc));
        } else {
            nameText.setText(nameText.getContext().getString(R.string.otherNetwork));
            // The type, text, visibility and icon are cleared because a recycled holder may still
            // show a previous network's values.
            typeText.setText(null);
            typeText.setVisibility(View.GONE);
            rssiImage.setImageDrawable(null);
        }
    }
}
