/*
 * Advances a sprite along a stored heading each time setReserved is called, treating the value as
 * the step length and wrapping the sprite across the screen edges.
 */
package unnamed;

public class AngledMover extends SunSprite {
    public int angle;

    public AngledMover() {
    }

    public int getAngle() {
        return this.angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    // Moves along the angle (in degrees) and wraps around the screen edges
    @Override
    public void setReserved(float reserved) {
        // At angle 90 with a value of 5.0, X changes by about 0 and Y by 5.
        double dx = Math.cos((double) this.getAngle() * 3.141592653589793D / 180.0D) * (double) reserved;
        double dy = Math.sin((double) this.getAngle() * 3.141592653589793D / 180.0D) * (double) reserved;
        this.setTranslateX(this.getTranslateX() + (float) dx);
        this.setTranslateY(this.getTranslateY() + (float) dy);
        // Past the bottom margin it moves up by one screen height plus the pivot, so any overshoot
        // is kept.
        if (this.getTranslateY() > screenHeight + getPivotY()) {
            this.setTranslateY(getTranslateY() - screenHeight - getPivotY());
        }

        if (this.getTranslateX() < 0.0F - this.getPivotX()) {
            this.setTranslateX(screenWidth);
        }

        if (this.getTranslateX() > screenWidth + this.getPivotX()) {
            this.setTranslateX(0.0F);
        }

    }
}
