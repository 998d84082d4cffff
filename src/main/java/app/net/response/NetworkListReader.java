/*
 * Parses a Wi-Fi network list from the buffered response and, once parsed, drops every network
 * whose SSID is empty before listeners hear of success.
 */
package app.net.response;

import fr.garbelix.ico.icomanager.models.ico.wifi.Network;
import fr.garbelix.ico.icomanager.models.ico.wifi.NetworkList;

import java.util.ArrayList;

public class NetworkListReader extends ResponseReader<NetworkList> {

    public NetworkListReader(ResponseListener listener) {
        super(listener);
    }

    @Override
    public void onParsed() {
        removeEmptySsids();
    }

    @Override
    public Class<NetworkList> getType() {
        return NetworkList.class;
    }

    /**
     * Iterates over a copy of the networks so that removing from the result does not disturb the
     * loop; a null or empty result is left as it is.
     */
    public final void removeEmptySsids() {
        if (result != null && !result.isEmpty())
            for (Network network : new ArrayList<>(result.getNetworks()))

                if (network.getSsid().isEmpty()) {
                    result.remove(network);
                }
    }
}
