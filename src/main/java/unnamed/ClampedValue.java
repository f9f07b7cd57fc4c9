/*
 * Each setReserved call adds the shade step to alpha, first flipping the step's sign when the sum
 * would leave 0..255.
 */
package unnamed;

public class ClampedValue extends SunSprite{

    @Override
    public void setReserved(float f) {
        int total = getAlpha()+getShade();
        // 超出 0..255 时反转步进方向
        if (total>255||total<0){
            setShade(-getShade());
            total = getAlpha()+getShade();
        }
        setAlpha(total);
    }

}
