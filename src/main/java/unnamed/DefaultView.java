package unnamed;

import android.content.Context;

import java.util.Random;

/**
 * Canvas scene of a weather type: its background (SceneUtil.getBackgroundName) and the items
 * addItems puts on it, moving while attached and still when detached.
 */
public class DefaultView extends WeatherSceneDrawer {
    public DefaultView(Context context, boolean wallpaper) {
        super(context, wallpaper);
    }

    public DefaultView(Context context, boolean wallpaper, int sceneType) {
        super(context, wallpaper, sceneType);
    }

    @Override
    public void releaseResources() {
        iconName = SceneUtil.getBackgroundName(sceneType);
    }

    @Override
    public void onAttach() {
        addItems(false);
    }

    @Override
    public void onDetach() {
        addItems(true);
    }

    public void addItems(boolean still) {
    }

    /** Adds count pictures at random places, moving by speed along angle unless still. */
    public void scatter(int count, String image, float scale, int angle, int speed, boolean still) {
        Random random = new Random();
        float size = scale * context.getResources().getDisplayMetrics().density / 2;
        for (int i = 0; i < count; i++) {
            SceneItem item = new SceneItem(context, image, size, size, 0);
            item.setPosition(random.nextInt(ScreenUtil.getScreenWidth(context)), random.nextInt(ScreenUtil.getScreenHeight(context)));
            item.setAngle(angle);
            item.setSpeed(speed);
            item.setStill(still);
            addItem(1, item);
        }
    }
}
