package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CharRange extends CharStepRange implements ClosedInterval {
    @NotNull
    public static final CharRange EMPTY = new CharRange('\u0001', '\u0000');
    public static final CharRange.Companion Companion = new CharRange.Companion((ConstructorMarker) null);

    @Override
    public boolean isEmpty() {
        return this.getFirst() > this.getLast();
    }

    public boolean containsChar(char value) {
        return this.getFirst() <= value && value <= this.getLast();
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (other instanceof CharRange) {
            return this.isEmpty() && ((CharRange) other).isEmpty() ? true : this.getFirst() == ((CharRange) other).getFirst() && this.getLast() == ((CharRange) other).getLast();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return this.isEmpty() ? -1 : 31 * this.getFirst() + this.getLast();
    }

    @Override
    @NotNull
    public String toString() {
        return this.getFirst() + ".." + this.getLast();
    }

    @Override
    public boolean contains(Comparable value) {
        return this.containsChar(((Character) value).charValue());
    }

    @Override
    @NotNull
    public Character getStart() {
        return this.getFirst();
    }

    @Override
    @NotNull
    public Character getEndInclusive() {
        return this.getLast();
    }

    public CharRange(char start, char endInclusive) {
        super(start, endInclusive, 1);
    }

    @NotNull
    public static final CharRange getEMPTY() {
        return EMPTY;
    }

    public static final class Companion {
        @NotNull
        public final CharRange getEmpty() {
            return CharRange.getEMPTY();
        }

        public Companion() {
        }

        public Companion(ConstructorMarker marker) {
            this();
        }

    }
}
