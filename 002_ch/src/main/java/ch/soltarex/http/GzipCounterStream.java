/*
 * Extends GZIPInputStream to expose the inflater's running counts of compressed bytes consumed and
 * uncompressed bytes produced so far.
 */
package ch.soltarex.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

class GzipCounterStream extends GZIPInputStream {

    public GzipCounterStream(InputStream in) throws IOException {
        super(in);
    }

    public int getTotalIn() {
        return inf.getTotalIn();
    }

    public int getTotalOut() {
        return inf.getTotalOut();
    }
}
