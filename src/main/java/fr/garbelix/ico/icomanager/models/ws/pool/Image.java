/*
 * Pairs a file name with a Base64 body that decodeBody decodes into a wrapped ByteBuffer.
 */
package fr.garbelix.ico.icomanager.models.ws.pool;

import android.util.Base64;

import java.nio.ByteBuffer;

public class Image {

    public String filename;
    public String body;

    public ByteBuffer decodeBody() {
        return ByteBuffer.wrap(Base64.decode(body, Base64.DEFAULT));
    }
}
