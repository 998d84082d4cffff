/*
 * Parses buffered response bytes into a WifiConfig, using the base reader's default handling.
 */
package app.net.response;

import fr.garbelix.ico.icomanager.legacy.apiModel.icoBleData.WifiConfig;

public class WifiConfigReader extends ResponseReader<WifiConfig> {

    @Override
    public Class<WifiConfig> getType() {
        return WifiConfig.class;
    }
}
