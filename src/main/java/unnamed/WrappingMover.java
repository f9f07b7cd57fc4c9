package unnamed;

/**
 * WrappingMover sprite. This sprite wraps around the edges of the screen.
 * 
 */
public class WrappingMover extends SunSprite {

	/**
	 * Moves the sprite along its direction. If the sprite moves out the
	 * screen, send it back in to the opposite side.
	 * 
	 * @param delta distance to move
	 */
	@Override
	public void setReserved(float delta) {

		// getDelay is used as the heading in degrees: 0 moves straight down and 90 moves right.
		float dx = (float) (delta * Math.sin(getDelay() * Math.PI / 180.0f));
		float dy = (float) (delta * Math.cos(getDelay() * Math.PI / 180.0f));
		setTranslateX(getTranslateX() + dx);
		setTranslateY(getTranslateY() + dy);
		// Past the bottom, the sprite moves up a screen plus pivotY. Past either side by more than
		// pivotX, it jumps to the opposite edge.
		if (getTranslateY() > screenHeight) {
			setTranslateY(getTranslateY() - screenHeight - getPivotY());
		}
		if (getTranslateX() < 0 - getPivotX()) {
			setTranslateX(screenWidth);
		}
		if (getTranslateX() > screenWidth + getPivotX()) {
			setTranslateX(0);
		}

	}

}
