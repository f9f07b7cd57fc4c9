package unnamed;

/**
 * setReserved() 把 alpha 与 shade 之和设为 alpha，结果不小于 0。
 */
public class ClampedOffsetView extends SunSprite {

    @Override
    public void setReserved(float reserved) {
        int new_rRes = getAlpha() + getShade();
        // A negative sum is clamped, e.g. alpha 10 with shade -30 gives 0.
        setAlpha(new_rRes < 0 ? 0 : new_rRes);
    }

}
