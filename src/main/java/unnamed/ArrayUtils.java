/*
 * Wraps an array as a fixed-size list backed by that array.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public class ArrayUtils {

    public static <T> List<T> toList(T[] content) {

        List<T> list = Arrays.asList(content);
        return list;
    }


}
