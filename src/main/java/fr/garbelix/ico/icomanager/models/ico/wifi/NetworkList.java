/*
 * Wraps a list of networks that may be null, treating a null list as empty and ignoring removals
 * until a list exists.
 */
package fr.garbelix.ico.icomanager.models.ico.wifi;

import java.util.List;

public class NetworkList {

    private List<Network> networks = null;

    public List<Network> getNetworks() {
        return networks;
    }

    public boolean isEmpty() {
        return this.networks == null || this.networks.isEmpty();
    }

    public void remove(Network network) {
        if (this.networks != null) {
            this.networks.remove(network);
        }
    }
}
