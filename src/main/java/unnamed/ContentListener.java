package unnamed;

/** Something filled from a content source's data. */
public interface ContentListener {
}
