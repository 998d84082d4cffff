/*
 * Parses buffered response bytes into IcoInnerData.
 */
package app.net.response;

import fr.garbelix.ico.icomanager.models.ico.gateway.IcoInnerData;

public class InnerDataReader extends ResponseReader<IcoInnerData> {

    /**
     * Returning false means feed never clears the buffer after a failed parse, so bytes keep
     * piling up until they form valid JSON or reset is called.
     */
    @Override
    public boolean containsTerminator(byte[] buffer) {
        return false;
    }

    @Override
    public Class<IcoInnerData> getType() {
        return IcoInnerData.class;
    }
}
