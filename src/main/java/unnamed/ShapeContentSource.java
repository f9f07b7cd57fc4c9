/*
 * Combines ContentNode and ContentMarker into one type without adding members.
 */
package unnamed;

public interface ShapeContentSource extends ContentNode, ContentMarker { }
