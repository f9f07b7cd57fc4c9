package unnamed;

import com.facebook.common.internal.Throwables;
import com.facebook.common.memory.PooledByteBuffer;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream whose written data is exposed as a PooledByteBuffer.
 */
public abstract class PooledOutputStream extends OutputStream {

  /**
   * Gets a reference to the underlying buffer
   *
   * @return reference to the pooled byte buffer
   */
  public abstract PooledByteBuffer getPooledByteBuffer();

  /**
   * Gets size of data written to the output stream
   *
   * @return size in bytes
   */
  public abstract int size();

  @Override
  public void close() {
    // OutputStream.close does nothing. The catch only turns the checked IOException into an
    // unchecked one, because this close() declares no throws.
    try {
      super.close();
    } catch (IOException ioe) {
      Throwables.propagate(ioe);
    }
  }
}
