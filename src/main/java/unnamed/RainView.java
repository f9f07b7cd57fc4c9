/*
 * Draws a rain scene by filling the inherited item layers with RainDrop objects whose counts,
 * speeds and scales come from SceneConfig by sceneType. onAttach adds moving drops and onDetach
 * adds drops marked still at zero speed. Each batch shares one random wind value from -10 to 10
 * that tilts every drop, and positions come from randomPosition, which draws coordinates without
 * repeats from lists kept between calls.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

public class RainView extends WeatherSceneDrawer
  {
    public static final String TAG = "LS";
    public static final int rainCount = 50;
    public long lastRefreshTime = 0L;
    /**
     * The 21 integers from -10 to 10, built on first need by either initRandomSpeed or
     * addRainDrops.
     */
    public ArrayList<Integer> windList;
    /**
     * Coordinates not yet handed out; randomPosition removes each one it returns and refills a
     * list once it is empty.
     */
    public ArrayList<Integer> xList;
    public ArrayList<Integer> yList;
    public int windSpeed = 0;

  public RainView(Context context,boolean isAnim)
  {
    super(context,isAnim);
    initRandomSpeed(isAnim);
  }
  public RainView(Context context, boolean isAnim,int scenetype)
  {
    super(context, isAnim,scenetype);
    initRandomSpeed(isAnim);
  }
  public RainView(Context context, boolean isAnim,int scenetype, boolean needDelay)
  {
    super(context, isAnim,scenetype, needDelay);
    initRandomSpeed(isAnim);
  }
  @Override
  public void clearCache()
  {
    super.clearCache();
  }
  @Override
  public void releaseResources()
  {
    this.iconName = "bg_rain";
  }

  /**
   * Only animated views pick a wind value here, otherwise the field stays 0; addRainDrops draws
   * its own value and does not read this field.
   */
  public void initRandomSpeed(boolean isAnim) {
    if (isAnim) {
      if (this.windList == null) {
        this.windList = new ArrayList();
        for (int i = -10; i <= 10; i++) {
          this.windList.add(Integer.valueOf(i));
        }
      }
      int speedIndex = ScreenUtil.randomInt(21);
      this.windSpeed = ((Integer)this.windList.get(speedIndex)).intValue();
    }
  }
  @Override
  public void onAttach()
  {
    addRainDrops(false);
  }

  @Override
  public void onDetach()
  {
    addRainDrops(true);
  }

  public void addRainDrops(boolean isAnim) {
    SceneConfig rain = SceneConfig.getInstance(this.context);
    if (this.windList == null) {
      this.windList = new ArrayList();
      for (int i = -10; i <= 10; i++) {
        this.windList.add(Integer.valueOf(i));
      }
    }

    HashMap map = null;
    // Types 17, 18, 19 and 22 have their own parameter sets; any other type, or a null set, falls
    // back to the default one.
    switch (this.sceneType) {
      case 17:
        map = rain.getDefaultRainParams();
        break;
      case 18:
        map = rain.getRainParams18();
        break;
      case 19:
        map = rain.getRainParams19();
        break;
      case 22:
        map = rain.getRainParams22();
    }
    if (map == null) {
      map = rain.getDefaultRainParams();
    }
    int speedIndex = ScreenUtil.randomInt(21);
    int windSpeed = ((Integer)this.windList.get(speedIndex)).intValue();
    // Wind tilts drops off vertical: wind 4 gives 86 degrees, and the whole range is 80 to 100.
    int angle = 90 - windSpeed;
    int largeRainNum = ((Integer)map.get("largeRainNum")).intValue();
    int middleRainNum = ((Integer)map.get("mediumRainNum")).intValue();
    int smallRainNum = ((Integer)map.get("tinyRainNum")).intValue();
    int largeRainSpeed = ((Integer)map.get("largeRainSpeed")).intValue();
    int middleRainSpeed = ((Integer)map.get("mediumRainSpeed")).intValue();
    int smallRainSpeed = ((Integer)map.get("tinyRainSpeed")).intValue();
    float scaleFactorX = ((Float)map.get("rainScaleX")).floatValue();
    float scaleFactorY = ((Float)map.get("rainScaleY")).floatValue();

    // With isAnim true, as onDetach passes it, every speed is zeroed and each drop is flagged
    // still.
    if (isAnim) {
      smallRainSpeed = 0;
      largeRainSpeed = 0;
      middleRainSpeed = 0;
    }
    // Large drops come in two kinds, each getting half the count rounded down, so 5 gives 2 and 2.
    // The second kind moves at 1.5 times the large speed, truncated: 7 becomes 10.
    for (int i = 0; i < largeRainNum / 2; i++) {
      RainDrop drop = new RainDrop(this.context, 0, scaleFactorX, scaleFactorY, windSpeed);

      // Bounds reach one bitmap width and height past each screen edge, so drops can start partly
      // off-screen.
      int left = -drop.getBitmap().getWidth();
      int right = ScreenUtil.getScreenWidth(this.context) - left;
      int top = -drop.getBitmap().getHeight();
      int bottom = ScreenUtil.getScreenHeight(this.context) - top;
      int[] wh = randomPosition(left, right, top, bottom);
      drop.setPosition(wh[0], wh[1]);
      drop.setAngle(angle);

      drop.setSpeed(largeRainSpeed);
      if (isAnim) {
        drop.setStill(true);
      }
      // Large drops go to layer 4, medium to 3 and small to 2.
      addItem(4, drop);
    }
    for (int i = 0; i < largeRainNum / 2; i++) {
      RainDrop drop = new RainDrop(this.context, 7, scaleFactorX, scaleFactorY, windSpeed);

      int left = -drop.getBitmap().getWidth();
      int right = ScreenUtil.getScreenWidth(this.context) - left;
      int top = -drop.getBitmap().getHeight();
      int bottom = ScreenUtil.getScreenHeight(this.context) - top;
      int[] wh = randomPosition(left, right, top, bottom);
      drop.setPosition(wh[0], wh[1]);
      drop.setAngle(angle);

      drop.setSpeed((int)(largeRainSpeed * 1.5F));
      if (isAnim) {
        drop.setStill(true);
      }
      addItem(4, drop);
    }
    for (int i = 0; i < middleRainNum; i++) {
      RainDrop drop = new RainDrop(this.context, 1, scaleFactorX, scaleFactorY, windSpeed);

      int left = -drop.getBitmap().getWidth();
      int right = ScreenUtil.getScreenWidth(this.context) - left;
      int top = -drop.getBitmap().getHeight();
      int bottom = ScreenUtil.getScreenHeight(this.context) - top;
      int[] wh = randomPosition(left, right, top, bottom);
      drop.setPosition(wh[0], wh[1]);
      drop.setAngle(angle);

      drop.setSpeed(middleRainSpeed);
      if (isAnim) {
        drop.setStill(true);
      }
      addItem(3, drop);
    }
    for (int i = 0; i < smallRainNum; i++) {
      RainDrop drop = new RainDrop(this.context, 2, scaleFactorX, scaleFactorY, windSpeed);

      int left = -drop.getBitmap().getWidth();
      int right = ScreenUtil.getScreenWidth(this.context) - left;
      int top = -drop.getBitmap().getHeight();
      int bottom = ScreenUtil.getScreenHeight(this.context) - top;
      int[] wh = randomPosition(left, right, top, bottom);
      drop.setPosition(wh[0], wh[1]);
      drop.setAngle(angle);

      drop.setSpeed(smallRainSpeed);
      if (isAnim)
        drop.setStill(true);
      addItem(2, drop);
    }
  }

  /**
   * Returns x then y. An empty list is filled with every integer from min to max inclusive, so -20
   * to 1100 gives 1121 entries; each pick removes its value, so no x or y repeats until that list
   * runs out. The lists persist across calls and keep the bounds of the call that filled them.
   */
  public int[] randomPosition(int xMin, int xMax, int yMin, int yMax) {
    int[] wh = new int[2];

    if (this.xList == null) {
      this.xList = new ArrayList();
    }
    if (this.xList.size() == 0) {
      for (int xPos = xMin; xPos < xMax + 1; xPos++) {
        this.xList.add(Integer.valueOf(xPos));
      }
    }

    if (this.yList == null) {
      this.yList = new ArrayList();
    }
    if (this.yList.size() == 0)
    {
      for (int yPos = yMin; yPos < yMax + 1; yPos++) {
        this.yList.add(Integer.valueOf(yPos));
      }

    }

    int yLength = this.yList.size();
    int xLength = this.xList.size();
    // Math.random() stays below 1, so the index is always inside the list.
    int xIndex = (int)(Math.random() * xLength);
    int yIndex = (int)(Math.random() * yLength);

    wh[0] = ((Integer)this.xList.get(xIndex)).intValue();
    wh[1] = ((Integer)this.yList.get(yIndex)).intValue();

    this.xList.remove(xIndex);
    this.yList.remove(yIndex);

    return wh;
  }
}
