package unnamed;

/** An image fetch under way; progress is the percentage received. */
public class PendingRequest {
    public final String key;
    public final int size;
    public final int priority;
    public volatile int progress;

    public PendingRequest(String key, int size, int priority) {
        this.key = key;
        this.size = size;
        this.priority = priority;
    }

    public int getProgress() {
        return progress;
    }
}
