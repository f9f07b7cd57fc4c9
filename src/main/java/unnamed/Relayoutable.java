package unnamed;

/** Marks a launcher layout that relays itself out on configuration changes below API 8. */
public interface Relayoutable {
}
