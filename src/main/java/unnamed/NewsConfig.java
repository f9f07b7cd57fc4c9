package unnamed;

import com.base.weather.WeatherApp;
import com.umeng.analytics.MobclickAgent;

/** The news feed is on only when the remote config's "news_switch" is "1". */
public class NewsConfig {

    public static boolean isDisabled() {
        return !"1".equals(MobclickAgent.getConfigParams(WeatherApp.getAppContext(), "news_switch"));
    }
}
