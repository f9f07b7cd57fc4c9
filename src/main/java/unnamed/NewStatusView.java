package unnamed;

/** A view that can show a "new" mark. */
public interface NewStatusView {
    void setNewStatus(boolean newStatus);
}
