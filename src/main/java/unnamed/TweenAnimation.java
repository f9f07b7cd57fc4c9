/*
 * Interpolates linearly between two values and writes the result both to this object and to the
 * passed animation state.
 */
package unnamed;

public class TweenAnimation extends Animation2 {

	public float fromValue = 0;

	public float toValue = 1;

	public float currentValue = 0;
	
	public float offsetX;

	public float offsetY;
	
	public float rotation = 0;
	
	public float scale = 0;


	public TweenAnimation(float from, float to, float rotation, float offsetX,
                          float offsetY) {
		fromValue = from;
		toValue = to;
		
	}

	@Override
	public void applyTransformation(float t, AnimationState as) {
		// For example, from 0 to 1 at t = 0.25 gives 0.25; t outside 0 to 1 extrapolates past the
		// end points.
		float value = fromValue + (toValue - fromValue) * t;
		if(offsetX==0&&offsetY==0){
            // prepare() runs before the new value is stored in either place.
            prepare();
            currentValue = value;
			as.value = value;
		}else{
            prepare();
            currentValue = value;
			as.value = value;
		}
	}
}
