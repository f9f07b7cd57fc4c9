/*
 * Sprite that drifts in the direction getDelay() gives in degrees, brightens by getShade() each
 * step up to 300, and respawns near the left edge once it is far to the right.
 */
package unnamed;

import java.util.Random;

public class SnowflakeParticle extends SunSprite {

    @Override
    public void setReserved(float multiplier) {
        float tx = getTranslateX()
                + (float) (Math.sin(getDelay() * Math.PI / 180) * multiplier);
        float ty = getTranslateY()
                + (float) (Math.cos(getDelay() * Math.PI / 180) * multiplier);
        setTranslateX(tx);
        setTranslateY(ty);
        int alpha = getAlpha() + getShade();
        if (alpha > 300) {
            alpha = 300;
        }
        setAlpha(alpha);

        // The bound is rerolled each call as 4 to 63 screen widths; a respawn puts x in
        // -(screenWidth-1)/4..0, y in the upper half and alpha at 30.
        if (getTranslateX() > (new Random().nextInt(60) + 4) * screenWidth) {
            setTranslateX(-new Random().nextInt(screenWidth) / 4);
            setTranslateY(new Random().nextInt(screenHeight) / 2);
            setAlpha(30);
        }
    }
}
