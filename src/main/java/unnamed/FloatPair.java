/*
 * Mutable pair of floats that defaults to 1 by 1, with an exact equality check and an "XxY" string
 * form.
 */
package unnamed;

public class FloatPair {
    public float x, y;

    public FloatPair(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public FloatPair() {
        this(1f, 1f);
    }

    public boolean isEqualTo(final float x, final float y) {
        return this.x == x && this.y == y;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }

    public void setSize(final float x, final float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        // For x 2 and y 3 this yields "2.0x3.0".
        return this.getX() + "x" + this.getY();
    }
}
