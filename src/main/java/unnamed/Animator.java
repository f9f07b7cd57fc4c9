/*
 * Declares an animation's start, pause, clear and state queries, plus a merge check.
 */
package unnamed;

public interface Animator {
    void start();

    void clear();

    boolean isRunning();

    boolean isFinished();

    void pause();

    boolean isStarted();

    boolean isReversing();

    boolean canMerge(Animator other);
}
