/*
 * Describes int[] arrays to an array pool: it creates them, reports their length and tag, and
 * counts 4 bytes per element, so an int[256] measures 1024 bytes.
 */
package unnamed;

public final class IntArrayPoolPolicy implements ArrayAdapterPolicy<int[]> {
    public static final String TAG = "IntegerArrayPool";

    @Override
    public int getArrayLength(int[] array) {
        return array.length;
    }

    @Override
    public int[] newArray(int i) {
        return new int[i];
    }

    @Override
    public int getBytesPerElement() {
        return 4;
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
