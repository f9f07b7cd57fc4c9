/*
 * Thread-safe source of the current time as a long value.
 */
package unnamed;

import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public interface Clock {
  long MAX_TIME = Long.MAX_VALUE;

  long now();
}
