package unnamed;

import org.jetbrains.annotations.NotNull;

public final class DoubleArrayBuilder extends PrimitiveArrayBuilder<double[]> {
    public final double[] data;

    @NotNull
    public final double[] toDoubleArray() {
        return toArray(this.data, new double[this.totalSize()]);
    }

    /**
     * Advances position before storing. The array never grows, so adding more than initialCapacity
     * values throws ArrayIndexOutOfBoundsException.
     */
    public final void addValue(double element) {
        double[] array = this.data;
        int index = this.getPosition();
        this.setPosition(index + 1);
        array[index] = element;
    }

    @Override
    public int getSize(@NotNull double[] $this$getSize) {
        NullChecks.checkParameterNotNull($this$getSize, "$this$getSize");
        return $this$getSize.length;
    }

    public DoubleArrayBuilder(int initialCapacity) {
        super(initialCapacity);
        this.data = new double[initialCapacity];
    }
}
