/*
 * Moves the sprite's alpha by a signed step on every call and flips the step's sign when alpha
 * would leave 0–255.
 */
package unnamed;

public class PulsingSprite extends SunSprite {

    @Override
    public void setReserved(float timeElapse) {
        int shade = getAlpha() + getShade();
        if (shade > 255 || shade < 0) {
            setShade(- getShade());
            shade = getAlpha() + getShade();
        }
        setAlpha(shade);
    }
}
