/*
 * Turns an integer weather type into a WeatherSceneDrawer by choosing one of many drawer classes
 * and constructing it with the application's stored Context. One shared factory is handed out by
 * getInstance. createView reads day or night itself from SceneUtil and passes false as each
 * drawer's boolean flag. createViewWithOptions takes both the day flag and that boolean from the
 * caller, and otherwise maps each type to the same class as createView. Any type the checks do not
 * match falls through to DefaultView.
 */
package unnamed;

import android.content.Context;

import com.base.weather.WeatherApp;

public class ViewFactory {
    /**
     * Shared factory set lazily by getInstance; it stays null until the first call.
     */
    public static ViewFactory instance;

    public ViewFactory() {
    }

    /**
     * Synchronized so that two threads calling at once cannot each see null and build separate
     * factories; later calls return the stored one.
     */
    public static synchronized ViewFactory getInstance() {
        if (instance == null) {
            instance = new ViewFactory();
        }
        return instance;
    }

    /**
     * Tests run in order: type 1, then the group 2, 3, 4, 5, 8, then the single types, then the
     * switch; the first match wins. For example, 18 fails every earlier test and reaches case 18,
     * giving RainView(context, false, 18, isDay). A type of 40 matches nothing and ends at
     * DefaultView.
     */
    public WeatherSceneDrawer createView(int weatherType) {
        WeatherSceneDrawer weatherSceneDrawer;
        // Read once here, so every branch below that depends on day or night sees the same value.
        boolean isDay = SceneUtil.isDay();
        Context storedContext = WeatherApp.getStoredContext();
        // Type 1 and the 2–8 group store their drawer in weatherSceneDrawer and return it at the
        // end; every other type returns directly from its own branch.
        if (weatherType != 1) {
            if (!(weatherType == 2 || weatherType == 3 || weatherType == 4 || weatherType == 5 || weatherType == 8)) {
                if (weatherType == 7) {
                    return new SimpleView(storedContext, false);
                }
                if (weatherType == 11) {
                    return new IconView(storedContext, false, 11);
                } else {
                    if (weatherType == 14) {
                        return new MapView(storedContext, false);
                    }
                    if (weatherType == 31) {
                        return new ForecastView(storedContext, false, 31);
                    }
                    if (weatherType == 33) {
                        return new GridPanelView(storedContext, false, 33, isDay);
                    }
                    if (weatherType == 38) {
                        return new ChartView(storedContext, false, 38, isDay);
                    }
                    // Type 44 goes to IconView and type 45 to BannerView in the else branches
                    // further down; all other remaining types reach the switch.
                    if (weatherType != 44) {
                        if (weatherType != 45) {
                            switch (weatherType) {
                                case 17:
                                    return new RainView(storedContext, false, 17, isDay);
                                case 18:
                                    return new RainView(storedContext, false, 18, isDay);
                                case 19:
                                    return new RainView(storedContext, false, 19, isDay);
                                case 20:
                                    return new CardView(storedContext, false);
                                case 21:
                                    return new ThunderShowerView(storedContext, false);
                                case 22:
                                    return new RainView(storedContext, false, 22, isDay);
                                default:
                                    // This second switch covers types 34 to 36 with GridPanelView.
                                    // Type 33 is handled earlier by its own if, so the four grid
                                    // types share one class but each keeps its own type number.
                                    switch (weatherType) {
                                        case 34:
                                            return new GridPanelView(storedContext, false, 34, isDay);
                                        case 35:
                                            return new GridPanelView(storedContext, false, 35, isDay);
                                        case 36:
                                            return new GridPanelView(storedContext, false, 36, isDay);
                                        default:
                                            // Catch-all for any type not matched above, including
                                            // numbers such as 6, 40 or negative values.
                                            return new DefaultView(storedContext, false);
                                    }
                            }
                        } else {
                            return new BannerView(storedContext, false);
                        }
                    } else {
                        return new IconView(storedContext, false, 44);
                    }
                }
            } else if (isDay) {
                // By day the group gets DarkCompactView and at night LightCompactView; the same
                // pairing holds in createViewWithOptions.
                weatherSceneDrawer = new DarkCompactView(storedContext, false);
            } else {
                weatherSceneDrawer = new LightCompactView(storedContext, false);
            }
        } else if (isDay) {
            weatherSceneDrawer = new CloudyWeatherAnimation(storedContext, false);
        } else {
            weatherSceneDrawer = new LightView(storedContext, false);
        }
        return weatherSceneDrawer;
    }

    /**
     * Uses the same mapping as createView, but day or night and the drawer's boolean come from the
     * arguments rather than from SceneUtil and a fixed false. For example, (1, true, true) gives
     * CloudyWeatherAnimation(context, true), while (1, false, true) gives LightView(context,
     * true).
     */
    public WeatherSceneDrawer createViewWithOptions(int weatherType, boolean isDay, boolean sceneOption) {
        WeatherSceneDrawer weatherSceneDrawer;
        // The Context comes from WeatherApp rather than the caller, so both methods build drawers
        // against the same stored Context.
        Context storedContext = WeatherApp.getStoredContext();
        if (weatherType == 1) {
            if (isDay) {
                weatherSceneDrawer = new CloudyWeatherAnimation(storedContext, sceneOption);
            } else {
                weatherSceneDrawer = new LightView(storedContext, sceneOption);
            }
        } else if (weatherType == 2 || weatherType == 3 || weatherType == 4 || weatherType == 5 || weatherType == 8) {
            if (isDay) {
                weatherSceneDrawer = new DarkCompactView(storedContext, sceneOption);
            } else {
                weatherSceneDrawer = new LightCompactView(storedContext, sceneOption);
            }
        } else if (weatherType == 7) {
            return new SimpleView(storedContext, sceneOption);
        } else {
            // Type 11 returns IconView from the outer else below; all other types continue through
            // the single-type checks.
            if (weatherType != 11) {
                if (weatherType == 14) {
                    return new MapView(storedContext, sceneOption);
                }
                if (weatherType == 31) {
                    return new ForecastView(storedContext, sceneOption, 31);
                }
                if (weatherType == 33) {
                    return new GridPanelView(storedContext, sceneOption, 33, isDay);
                }
                if (weatherType == 38) {
                    return new ChartView(storedContext, sceneOption, 38, isDay);
                }
                if (weatherType != 44) {
                    if (weatherType != 45) {
                        // Rain types 17, 18, 19 and 22 share RainView and are told apart by the
                        // type number passed on; types 20 and 21 map to CardView and
                        // ThunderShowerView.
                        switch (weatherType) {
                            case 17:
                                return new RainView(storedContext, sceneOption, 17, isDay);
                            case 18:
                                return new RainView(storedContext, sceneOption, 18, isDay);
                            case 19:
                                return new RainView(storedContext, sceneOption, 19, isDay);
                            case 20:
                                return new CardView(storedContext, sceneOption);
                            case 21:
                                return new ThunderShowerView(storedContext, sceneOption);
                            case 22:
                                return new RainView(storedContext, sceneOption, 22, isDay);
                            default:
                                switch (weatherType) {
                                    case 34:
                                        return new GridPanelView(storedContext, sceneOption, 34, isDay);
                                    case 35:
                                        return new GridPanelView(storedContext, sceneOption, 35, isDay);
                                    case 36:
                                        return new GridPanelView(storedContext, sceneOption, 36, isDay);
                                    default:
                                        return new DefaultView(storedContext, sceneOption);
                                }
                        }
                    } else {
                        return new BannerView(storedContext, sceneOption);
                    }
                } else {
                    return new IconView(storedContext, sceneOption, 44);
                }
            } else {
                return new IconView(storedContext, sceneOption, 11);
            }
        }
        // Reached only for type 1 and the 2, 3, 4, 5, 8 group, the branches that assign
        // weatherSceneDrawer instead of returning.
        return weatherSceneDrawer;
    }
}
