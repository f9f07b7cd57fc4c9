/*
 * Two marker interfaces with no methods, both extending MappedMarker, one nested in the other.
 */
package unnamed;

public interface NestedMarker extends MappedMarker {

    public interface Marker extends MappedMarker {
    }
}
