package unnamed;

import java.util.concurrent.Executor;

/**
 * Supplies the executors for the different kinds of work.
 */
public interface ExecutorSupplier {
  Executor getBackgroundExecutor();

  Executor getLightweightBackgroundExecutor();

  Executor getIoExecutor();

  Executor getCpuExecutor();

  Executor getUiThreadExecutor();
}
