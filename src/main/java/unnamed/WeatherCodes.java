/*
 * Classifies weather in two ways. parseWeatherType matches characters in a weather text to a type
 * index from 0 to 5, which getWeatherTypeName turns into a label from the weather_type string
 * array. toIconType and toBackgroundType map numeric codes to category numbers through switch
 * tables. The CODE constants serve as case labels for those tables, and the three is...Code checks
 * compare against them directly.
 */
package unnamed;

import android.text.TextUtils;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;

public class WeatherCodes {
    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_6 = 6;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int CODE_9 = 9;
    public static final int CODE_10 = 10;
    public static final int CODE_11 = 11;
    public static final int CODE_12 = 12;
    public static final int CODE_13 = 13;
    public static final int CODE_14 = 14;
    public static final int CODE_15 = 15;
    public static final int CODE_16 = 16;
    public static final int CODE_17 = 17;
    public static final int CODE_18 = 18;
    public static final int CODE_19 = 19;
    public static final int CODE_20 = 20;
    public static final int CODE_21 = 21;
    public static final int CODE_22 = 22;
    public static final int CODE_23 = 23;
    public static final int CODE_24 = 24;
    public static final int CODE_25 = 25;
    public static final int CODE_26 = 26;
    public static final int CODE_27 = 27;
    public static final int CODE_28 = 28;
    /**
     * Shares the value 28 with CODE_28, so comparisons treat the two names alike and a switch may
     * list only one of them.
     */
    public static final int CODE_28_ALT = 28;
    public static final int CODE_30 = 30;
    public static final int CODE_31 = 31;
    public static final int CODE_32 = 32;
    public static final int CODE_33 = 33;
    public static final int CODE_34 = 34;
    public static final int CODE_35 = 35;
    public static final int CODE_36 = 36;
    public static final int CODE_37 = 37;
    public static final int CODE_38 = 38;
    public static final int CODE_39 = 39;
    public static final int CODE_40 = 40;
    public static final int CODE_41 = 41;
    public static final int CODE_42 = 42;
    public static final int CODE_43 = 43;
    public static final int CODE_44 = 44;
    public static final int CODE_45 = 45;
    public static final int CODE_46 = 46;
    public static final int CODE_47 = 47;
    public static final int CODE_100 = 100;
    public static final int CODE_101 = 101;

    /**
     * Declared apart from the other codes but used as case labels in both switch tables.
     */
    public static final int CODE_49 = 49;
    public static final int CODE_57 = 57;
    public static final int CODE_58 = 58;

    /**
     * Returns -1 for null or empty input and for text that matches none of the tests.
     */
    public static int parseWeatherType(String weatherCode) {
        int weatherType = -1;
        if (TextUtils.isEmpty(weatherCode)) {
            return weatherType;
        }

        // Tests run in this order and the first hit wins, so text matching both the first and
        // third tests gives 0. Only the second test needs an exact match rather than a substring.
        if (weatherCode.contains("晴")) { // 晴
            weatherType = 0;
        } else if (weatherCode.equals("多云")) { // 多云
            weatherType = 1;
        } else if (weatherCode.contains("雪")) { // 雪
            weatherType = 2;
        } else if (weatherCode.contains("阴")) { // 阴
            weatherType = 3;
        } else if (weatherCode.contains("雾")) { // 雾
            weatherType = 4;
        } else if (weatherCode.contains("雨")) { // 雨
            weatherType = 5;
        }

        return weatherType;
    }

    /**
     * Needs a non-empty weather_type array. Any index outside it, including the -1 from
     * parseWeatherType, falls back to the last entry.
     */
    public static String getWeatherTypeName(int weatherType) {
        String[] weatherTypes = WeatherApp.getStoredContext().getResources().getStringArray(R.array.weather_type);
        if (weatherType < 0 || weatherType >= weatherTypes.length) {
            return weatherTypes[weatherTypes.length - 1];
        } else {
            return weatherTypes[weatherType];
        }
    }

    /**
     * Icon categories: code 1 gives 0; codes 2 to 5 and 8 give 1; 32 to 41 give 2; 14 gives 3; 15
     * to 25, 28, 30, 31 and 42 give 5. Codes 6, 7, 9, 11 to 13, 44 to 47, 49, 57 and 58 keep the
     * starting 4.
     */
    public static int toIconType(int code) {
        int result = 4;
        switch (code) {
            case CODE_1:
                result = 0;
                break;
            case CODE_14:
                result = 3;
                break;
            case CODE_31:
            case CODE_16:
            case CODE_15:
            case CODE_18:
            case CODE_17:
            case CODE_20:
            case CODE_19:
            case CODE_22:
            case CODE_21:
            case CODE_24:
            case CODE_23:
            case CODE_25:
            case CODE_42:
            case CODE_30:
            case CODE_28:
                result = 5;
                break;
            case CODE_2:
            case CODE_3:
            case CODE_4:
            case CODE_5:
            case CODE_8:
                result = 1;
                break;
            case CODE_32:
            case CODE_34:
            case CODE_33:
            case CODE_36:
            case CODE_35:
            case CODE_38:
            case CODE_37:
            case CODE_39:
            case CODE_40:
            case CODE_41:
                result = 2;
                break;
            case CODE_11:
            case CODE_13:
            case CODE_12:
            case CODE_45:
            case CODE_44:
            case CODE_47:
            case CODE_46:
            case CODE_57:
            case CODE_58:
            case CODE_49:
            case CODE_7:
            case CODE_6:
            case CODE_9:
                break;
            // Every other code, such as 10, 26 or 100, gives -1.
            default:
                result = -1;
                break;
        }
        return result;
    }

    /**
     * Background categories: codes 2 to 5 and 8 give 2; 14 gives 3; 15 to 25, 28, 30, 31, 41 and
     * 42 give 4; 32 to 40 give 5; 6, 7, 49, 57 and 58 give 6; 9, 11 to 13 and 44 to 47 give 7.
     */
    public static int toBackgroundType(int code) {
        int result = 1;
        switch (code) {
            case CODE_2:
            case CODE_3:
            case CODE_4:
            case CODE_5:
            case CODE_8:
                result = 2;
                break;
            case CODE_14:
                result = 3;
                break;
            case CODE_16:
            case CODE_17:
            case CODE_19:
            case CODE_18:
            case CODE_21:
            case CODE_20:
            case CODE_23:
            case CODE_22:
            case CODE_25:
            case CODE_24:
            case CODE_28:
            case CODE_30:
            case CODE_42:
            case CODE_41:
            case CODE_15:
            case CODE_31:
                result = 4;
                break;
                
            case CODE_32:
            case CODE_34:
            case CODE_33:
            case CODE_36:
            case CODE_35:
            case CODE_37:
            case CODE_38:
            case CODE_39:
            case CODE_40:
                result = 5;
                break;
            case CODE_11:
            case CODE_13:
            case CODE_12:
            case CODE_44:
            case CODE_46:
            case CODE_47:
            case CODE_45:
            case CODE_9:
                result = 7;
                break;
            case CODE_7:
            case CODE_6:
            case CODE_49:
            case CODE_58:
            case CODE_57:
                result = 6;
                break;
            // Code 1 and every unlisted code, including -1, keep the starting 1.
            default:
                break;
        }
        return result;
    }

    /**
     * True only for codes 1 and 2.
     */
    public static boolean isCloudyCode(int code){
        return (code == WeatherCodes.CODE_1 || code == WeatherCodes.CODE_2);
    }

    /**
     * True only for code 5.
     */
    public static boolean isRainCode(int code){
        return (code == WeatherCodes.CODE_5);
    }

    /**
     * True only for code 2, which isCloudyCode also accepts.
     */
    public static boolean isSnowCode(int code){
        return (code == WeatherCodes.CODE_2);
    }
}
