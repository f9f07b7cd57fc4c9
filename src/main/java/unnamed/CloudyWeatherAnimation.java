/*
 * Builds a cloudy scene from four drifting cloud layers whose sizes and vertical placement come
 * from SceneConfig parameters. onAttach adds the layers moving and onDetach adds them still, both
 * through addCloudLayers. releaseResources only resets iconName. Each call to addCloudLayers adds
 * four new items rather than replacing earlier ones.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public class CloudyWeatherAnimation extends WeatherSceneDrawer {
    public CloudyWeatherAnimation(Context context, boolean flag) {
        super(context, flag);
    }

    @Override // unnamed.WeatherSceneDrawer
    public void onAttach() {
        addCloudLayers(false);
    }

    @Override // unnamed.WeatherSceneDrawer
    public void onDetach() {
        addCloudLayers(true);
    }

    @Override // unnamed.WeatherSceneDrawer
    public void releaseResources() {
        this.iconName = "bg_cloudy_day";
    }

    public void addCloudLayers(boolean flag) {
        float screenHeight = ScreenUtil.getScreenHeight(this.context);
        HashMap<String, Object> params = SceneConfig.getInstance(this.context).getParams();
        // These casts unbox the values, so a missing key makes them throw a NullPointerException
        // before any layer is added.
        float scale1 = (Float) params.get("CloudyScale1");
        float scale2 = (Float) params.get("CloudyScale2");
        float scale3 = (Float) params.get("CloudyScale3");
        float scale4 = (Float) params.get("CloudyScale4");
        float y2 = (Float) params.get("CloudyY2");
        float y3 = (Float) params.get("CloudyY3");
        SceneItem item1 = new SceneItem(this.context, 6, scale1);
        item1.setRotation(0.0f);
        item1.setPosition(0.0f, 0.0f);
        // Speeds fall from 30 to 25, 15 and 10 across the four layers.
        item1.setSpeed(30);
        item1.setStill(flag);
        addItem(1, item1);
        SceneItem item2 = new SceneItem(this.context, 7, scale2);
        int width = item2.getBitmap().getWidth();
        item2.setRotation(0.0f);
        // Shifts the layer left by 8% of its own bitmap width. For example, a 500-pixel bitmap
        // starts at x = -40. The y value is a fraction of the screen height: 0.2 on a 1920-pixel
        // screen gives 384.
        float offsetX2 = width * -0.08f;
        item2.setPosition(offsetX2, screenHeight * y2);
        item2.setSpeed(25);
        item2.setStill(flag);
        addItem(1, item2);
        SceneItem item3 = new SceneItem(this.context, 8, scale3);
        float offsetX3 = item3.getBitmap().getWidth() * -0.25f;
        // The fourth layer reuses this y offset, so layers three and four share a row, with the
        // fourth starting at x = 0.
        float offsetY3 = y3 * screenHeight;
        item3.setPosition(offsetX3, offsetY3);
        item3.setSpeed(15);
        item3.setStill(flag);
        addItem(1, item3);
        SceneItem item4 = new SceneItem(this.context, 9, scale4);
        item4.setPosition(0.0f, offsetY3);
        item4.setSpeed(10);
        item4.setStill(flag);
        addItem(1, item4);
    }
}
