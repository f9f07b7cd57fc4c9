/*
 * Wraps an output stream and tallies the bytes passed through its write methods, readable via
 * getBytesWritten.
 */
package unnamed;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class CountingOutputStream extends FilterOutputStream {
    public long count = 0;

    public CountingOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void close() throws IOException {
        out.close();
    }

    public long getBytesWritten() {
        return count;
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        out.write(b, off, len);
        // Counted only after the underlying write returns, so a write that throws adds nothing.
        count += len;
    }

    @Override
    public void write(int b) throws IOException {
        out.write(b);
        count++;
    }
}
