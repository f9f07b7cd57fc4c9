/*
 * Contract for controlling one map marker: rotation, title and snippet text, visibility, z-order,
 * position, dragging, alpha, info window and touch flags, plus reading or replacing its whole
 * MarkerOptions. Implementations decide how each call reaches the map; the getters report the
 * state the marker currently has.
 */
package unnamed;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

public interface MarkerDelegate
{
    /**
     * 改变Marker旋转角度
     * @param rotate
     */
    public void setRotateAngle(float rotate);

    public void setSnippet(String snippet);

    public void setTitle(String title);

    public void setVisible(boolean visible);

    public float getRotateAngle();

    public boolean isFlat();

    public boolean isInfoWindowShown();

    public boolean isVisible();

    public void setZIndex(int zIndex);

    public void setPosition(LatLng position);

    public int getZIndex();

    public void setDraggable(boolean dragable);

    public MarkerOptions getOptions();

    public void setMarkerOptions(MarkerOptions options);

    public void setAlpha(float a);

    public void setInfoWindowEnabled(boolean enabled);

    public void setTouchable(boolean touchable);
}
