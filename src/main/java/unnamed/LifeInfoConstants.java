/*
 * Defines entry links and parallel resource tables for two lists of life info items, a main list
 * and a detail list. Arrays within a list are matched by index: entry i of URLS goes with entry i
 * of ICON_IDS and TITLE_IDS, and likewise for the DETAIL_ arrays and DESC_IDS.
 */
package unnamed;

import com.brother.android.weather.R;

public interface LifeInfoConstants {
    String BZJP_URL = "https://www.fortune.example/frame/sm/bzjp?from=cys";

    String YUNSHI_2019_URL = "https://www.fortune.example/sm/yunshi/2019.html?from=cys";

    String CAIYUN_URL = "https://www.fortune.example/frame/sm/caiyun?from=cys";

    String BZHH_URL = "http://www.fortune.example/sm/bzhh/index.html?from=cys";

    String QIANSHI_URL = "https://www.fortune.example/frame/sm/qianshi?from=cys";

    String YINYUAN_URL = "https://www.fortune.example/frame/sm/yinyuantq?from=cys";

    String TENYEAR_URL = "https://www.fortune.example/frame/sm/tenyear?from=cys";



    /**
     * Six entries. Adding or reordering one needs the same change in ICON_IDS and TITLE_IDS to
     * keep the indexes aligned.
     */
    String[] URLS = {
            BZJP_URL,
            YUNSHI_2019_URL,
            CAIYUN_URL,
            BZHH_URL,
            QIANSHI_URL,
            YINYUAN_URL,
    };

    int[] ICON_IDS = {
            R.drawable.icon_luck_bzjp,
            R.drawable.icon_luck_yunshi,
            R.drawable.icon_luck_hsfc,
            R.drawable.icon_luck_bzhh,
            R.drawable.icon_luck_qsjs,
            R.drawable.icon_luck_yinyuan,
    };

    int[] TITLE_IDS = {
            R.string.life_info_bzjp,
            R.string.life_info_2019_yunshi,
            R.string.life_info_hsfc,
            R.string.life_info_bzhh,
            R.string.life_info_qsjs,
            R.string.life_info_yinyuan,
    };

    /**
     * Same as URLS for the first five slots. The sixth uses TENYEAR_URL in place of YINYUAN_URL,
     * matching the tenyear icon and strings below.
     */
    String[] DETAIL_URLS = {
            BZJP_URL,
            YUNSHI_2019_URL,
            CAIYUN_URL,
            BZHH_URL,
            QIANSHI_URL,
            TENYEAR_URL,
    };

    int[] DETAIL_ICON_IDS = {
            R.drawable.detail_luck_bzjp,
            R.drawable.detail_luck_yunshi,
            R.drawable.detail_luck_hsfc,
            R.drawable.detail_luck_bzhh,
            R.drawable.detail_luck_qsjs,
            R.drawable.detail_luck_tenyears,
    };

    int[] DETAIL_TITLE_IDS = {
            R.string.life_info_bzjp,
            R.string.life_info_2019_yunshi,
            R.string.life_info_hsfc,
            R.string.life_info_bzhh,
            R.string.life_info_qsjs,
            R.string.life_info_tenyear,
    };

    /**
     * Descriptions exist only for the detail list and follow DETAIL_TITLE_IDS order.
     */
    int[] DESC_IDS = {
            R.string.life_info_bzjp_desc,
            R.string.life_info_2019_yunshi_desc,
            R.string.life_info_hsfc_desc,
            R.string.life_info_bzhh_desc,
            R.string.life_info_qsjs_desc,
            R.string.life_info_tenyear_desc,
    };
}
