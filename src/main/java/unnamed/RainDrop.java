package unnamed;

import android.content.Context;

/** A canvas rain drop: type 0 and 7 large, 1 medium, 2 tiny; tilted by the wind (-10..10). */
public class RainDrop extends SceneItem {
    public RainDrop(Context context, int type, float scaleX, float scaleY, int wind) {
        super(context, "rain_drop", scaleX * (type == 2 ? 0.5f : type == 1 ? 0.75f : 1f), scaleY * (type == 2 ? 0.5f : type == 1 ? 0.75f : 1f), wind);
    }
}
