package unnamed;

import java.util.concurrent.ScheduledExecutorService;

/**
 * A scheduled executor service which can be paused
 */
public interface PausableScheduledExecutorService extends ScheduledExecutorService {

  /** Pause scheduled execution. */
  void pause();

  /** @return Whether it is paused. */
  boolean isPaused();
}
