/*
 * Boxed unsigned 32-bit integer whose value is a plain int read without sign, so bit pattern -1
 * stands for 4294967295. The static methods take that raw int as $this and work unboxed. Addition,
 * subtraction, multiplication and bitwise operations reuse Java's int operators, because
 * two's-complement results have the same bits either way. Division, remainder, comparison and
 * floating conversion go to UnsignedUtils helpers. normalize returns its argument unchanged.
 */
package unnamed;

import kotlin.ExperimentalUnsignedTypes;
import kotlin.PublishedApi;
import kotlin.SinceKotlin;
import kotlin.internal.InlineOnly;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ExperimentalUnsignedTypes
@SinceKotlin(
        version = "1.3"
)
public final class UInt implements Comparable {
    public final int data;
    public static final int MIN_VALUE = 0;
    /**
     * All 32 bits set, which reads as 4294967295 unsigned; MIN_VALUE 0 is the smallest.
     */
    public static final int MAX_VALUE = -1;
    public static final int SIZE_BYTES = 4;
    public static final int SIZE_BITS = 32;
    @NotNull
    public static final UInt.Companion Companion = new UInt.Companion((ConstructorMarker) null);

    @Override
    public int compareTo(Object other) {
        // Casts other to UInt, so comparing with any other type throws ClassCastException.
        // Ordering comes from UnsignedUtils.uintCompare rather than signed int comparison.
        return this.compareWith(((UInt) other).getData());
    }

    @InlineOnly
    private int compareWith(int other) {
        return compareUInt(this.data, other);
    }

    public final int getData() {
        return this.data;
    }

    @PublishedApi
    public UInt(int data) {
        this.data = data;
    }

    @InlineOnly
    public static final byte toByte(int $this) {
        // Keeps only the low 8 bits: 300 becomes 44, and 255 becomes -1.
        return (byte) $this;
    }

    @InlineOnly
    public static final short toShort(int $this) {
        return (short) $this;
    }

    @InlineOnly
    public static final int toInt(int $this) {
        return $this;
    }

    @InlineOnly
    public static final long toLong(int $this) {
        // The mask 4294967295L keeps the low 32 bits and zero-extends, so -1 becomes 4294967295
        // rather than -1L.
        return (long) $this & 4294967295L;
    }

    @InlineOnly
    public static final int toUInt(int $this) {
        return $this;
    }

    @InlineOnly
    public static final byte toUByte(int $this) {
        return UnsignedByte.normalize((byte) $this);
    }

    @InlineOnly
    public static final short toUShort(int $this) {
        return UnsignedShort.normalize((short) $this);
    }

    @InlineOnly
    public static final long toULong(int $this) {
        return UnsignedLong.normalize((long) $this & 4294967295L);
    }

    @InlineOnly
    public static final float toFloat(int $this) {
        // Converts through double and then narrows to float, so large values round to the nearest
        // float.
        return (float) UnsignedUtils.uintToDouble($this);
    }

    @InlineOnly
    public static final double toDouble(int $this) {
        return UnsignedUtils.uintToDouble($this);
    }

    @InlineOnly
    public static final int plus(int $this, int other) {
        return normalize($this + other);
    }

    @InlineOnly
    public static final long plus(int $this, long other) {
        return UnsignedLong.normalize(UnsignedLong.normalize((long) $this & 4294967295L) + other);
    }

    @InlineOnly
    public static final int plus(int $this, byte other) {
        // other & 255 reads the byte as unsigned before adding, so (byte) -1 adds 255, not -1.
        return normalize($this + normalize(other & 255));
    }

    @InlineOnly
    public static final int plus(int $this, short other) {
        return normalize($this + normalize(other & '\uffff'));
    }

    @InlineOnly
    public static final int minus(int $this, int other) {
        return normalize($this - other);
    }

    @InlineOnly
    public static final long minus(int $this, long other) {
        return UnsignedLong.normalize(UnsignedLong.normalize((long) $this & 4294967295L) - other);
    }

    @InlineOnly
    public static final int minus(int $this, byte other) {
        return normalize($this - normalize(other & 255));
    }

    @InlineOnly
    public static final int minus(int $this, short other) {
        return normalize($this - normalize(other & '\uffff'));
    }

    @InlineOnly
    public static final int times(int $this, int other) {
        // The low 32 bits of a product are the same for signed and unsigned operands, so plain *
        // with wraparound gives the unsigned result modulo 2^32.
        return normalize($this * other);
    }

    @InlineOnly
    public static final long times(int $this, long other) {
        return UnsignedLong.normalize(UnsignedLong.normalize((long) $this & 4294967295L) * other);
    }

    @InlineOnly
    public static final int times(int $this, byte other) {
        return normalize($this * normalize(other & 255));
    }

    @InlineOnly
    public static final int times(int $this, short other) {
        return normalize($this * normalize(other & '\uffff'));
    }

    @InlineOnly
    public static final int div(int $this, int other) {
        // Java's / is signed and would treat the bit pattern of 4294967294 as -2, so division goes
        // through the helper instead.
        return UnsignedUtils.uintDivide($this, other);
    }

    @InlineOnly
    public static final long div(int $this, long other) {
        return UnsignedUtils.ulongDivide(UnsignedLong.normalize((long) $this & 4294967295L), other);
    }

    @InlineOnly
    public static final int div(int $this, byte other) {
        return UnsignedUtils.uintDivide($this, normalize(other & 255));
    }

    @InlineOnly
    public static final int div(int $this, short other) {
        return UnsignedUtils.uintDivide($this, normalize(other & '\uffff'));
    }

    @InlineOnly
    public static final int rem(int $this, int other) {
        return UnsignedUtils.uintRemainder($this, other);
    }

    @InlineOnly
    public static final long rem(int $this, long other) {
        return UnsignedUtils.ulongRemainder(UnsignedLong.normalize((long) $this & 4294967295L), other);
    }

    @InlineOnly
    public static final int rem(int $this, byte other) {
        return UnsignedUtils.uintRemainder($this, normalize(other & 255));
    }

    @InlineOnly
    public static final int rem(int $this, short other) {
        return UnsignedUtils.uintRemainder($this, normalize(other & '\uffff'));
    }

    @InlineOnly
    public static final UnsignedIntRange rangeTo(int $this, int other) {
        return new UnsignedIntRange($this, other, (ConstructorMarker) null);
    }

    @InlineOnly
    public static final int inc(int $this) {
        return normalize($this + 1);
    }

    @InlineOnly
    public static final int dec(int $this) {
        return normalize($this - 1);
    }

    @InlineOnly
    public static final int shl(int $this, int bitCount) {
        // Java uses only the low 5 bits of bitCount, so shifting by 32 leaves the value unchanged
        // and shifting by 33 shifts by 1.
        return normalize($this << bitCount);
    }

    @InlineOnly
    public static final int shr(int $this, int bitCount) {
        // >>> fills with zeros, so -1 shifted by 28 gives 15, where >> would keep -1.
        return normalize($this >>> bitCount);
    }

    @InlineOnly
    public static final int and(int $this, int other) {
        return normalize($this & other);
    }

    @InlineOnly
    public static final int or(int $this, int other) {
        return normalize($this | other);
    }

    @InlineOnly
    public static final int xor(int $this, int other) {
        return normalize($this ^ other);
    }

    @InlineOnly
    public static final int inv(int $this) {
        return normalize(~$this);
    }

    @PublishedApi
    public static int normalize(int $this) {
        return $this;
    }

    @PublishedApi
    public static void initialize() {
    }

    @NotNull
    public static String unsignedToString(int $this) {
        // Widening through the mask prints the unsigned value, so data -1 prints 4294967295.
        String result = String.valueOf((long) $this & 4294967295L);
        return result;
    }

    @Override
    @NotNull
    public String toString() {
        return unsignedToString(this.data);
    }

    public static boolean equalsImpl(int $this, @Nullable Object other) {
        // True only for another UInt with identical bits; an Integer holding the same number is
        // not equal.
        return other instanceof UInt && $this == ((UInt) other).getData();
    }

    public static final boolean equalsImpl0(int $this, int other) {
        throw null;
    }

    @Override
    public boolean equals(@Nullable Object other) {
        return equalsImpl(this.data, other);
    }

    public static int hashCodeOf(int $this) {
        return $this;
    }

    @Override
    public int hashCode() {
        // Uses the raw bits, matching equals, so equal values share a hash.
        return hashCodeOf(this.data);
    }

    @InlineOnly
    public static final int compareTo(int $this, long other) {
        // This value is zero-extended to long before comparing, so a UInt of -1 is compared as
        // 4294967295.
        return UnsignedUtils.ulongCompare(UnsignedLong.normalize((long) $this & 4294967295L), other);
    }

    @InlineOnly
    public static final int compareTo(int $this, byte other) {
        // The byte is zero-extended first, so comparing with (byte) -1 compares against 255.
        return UnsignedUtils.uintCompare($this, normalize(other & 255));
    }

    @InlineOnly
    public static final int compareTo(int $this, short other) {
        return UnsignedUtils.uintCompare($this, normalize(other & '\uffff'));
    }

    @InlineOnly
    public static int compareUInt(int a, int b) {
        return UnsignedUtils.uintCompare(a, b);
    }

    @NotNull
    public static final UInt of(int data) {
        return new UInt(data);
    }


    public static final class Companion {
        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

    }
}
