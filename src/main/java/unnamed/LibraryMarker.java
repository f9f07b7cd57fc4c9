/*
 * Empty marker interface whose use RestrictTo limits to its library.
 */
package unnamed;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public interface LibraryMarker {
}
