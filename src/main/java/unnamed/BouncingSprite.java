/*
 * Advances a sprite by a speed on each call and wraps it to the opposite screen edge once it
 * leaves the screen, taking the inherited state field as a heading in degrees. Each wrap in the
 * angled branch restores the alpha saved in initialRotation, which setAlpha fills from the first
 * alpha it receives.
 */
package unnamed;

public class BouncingSprite extends SunSprite {

    /**
     * Sentinel meaning no rotation has been captured yet; setAlpha replaces it with the first
     * alpha it sees.
     */
    private static final int DEFAULT_ALPHA = -100;
    public int initialRotation = DEFAULT_ALPHA;

    public void setInitialRotation(int value) {
        initialRotation = value;
    }

    @Override
    public void setReserved(float speed) {
        if (state == 0) {
            setTranslateX(getTranslateX() + speed);
            if (getTranslateX() > screenWidth) {
                setTranslateX(getTranslateX() - screenWidth - getPivotX());
            }
            // Returning here skips the shade step at the end, so a sprite with state 0 keeps its
            // alpha while it drifts right.
            return;
        } else {
            final float distanceX = (float) (Math.cos(state * Math.PI / 180) * speed);
            // Y is negated so positive angles move up the screen: state 90 gives dx 0 and dy
            // -speed, while state -90 gives dy +speed.
            final float distanceY = (float) (-Math.sin(state * Math.PI / 180) * speed);
            setTranslateX(getTranslateX() + distanceX);
            if (getTranslateX() > screenWidth && (Math.abs(state) <= 90)) {
                setTranslateX(getTranslateX() - screenWidth - getPivotX());
                setAlpha(initialRotation);
            }
            if (getTranslateX() < -getPivotX() && (Math.abs(state) > 90)) {
                setTranslateX(getTranslateX() + screenWidth + getPivotX());
                setAlpha(initialRotation);
            }
            setTranslateY(getTranslateY() + distanceY);
            if (getTranslateY() > screenHeight && state < 0) {
                setTranslateY(getTranslateY() - screenHeight - getPivotY());
                setAlpha(initialRotation);
            }
            if (getTranslateY() < -getPivotY() && state > 0) {
                setTranslateY(getTranslateY() + screenHeight + getPivotY());
                setAlpha(initialRotation);
            }
        }
        setAlpha(getAlpha() + getShade());
    }

    /**
     * if alpha changes and the initial rotation is still the default, make it
     * the initial rotation
     */
    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        if (initialRotation == DEFAULT_ALPHA) {
            initialRotation = alpha;
        }
    }
}
