/*
 * Represents one widget skin whose identity is parsed from an id of three underscore-separated
 * parts, which maps it to a theme zip under the external widget directory. Whether the zip exists
 * decides if the skin counts as downloaded. Whether its theme info can be read decides validity,
 * compatibility, and whether startDownload applies the skin at once or queues a fetch through
 * ForegroundCacheManager. listDownloadedItems builds items for each readable zip in that directory
 * that is not a built-in skin.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import com.base.weather.WeatherApp;
import com.brother.android.weather.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import net.obvovan.clockweather.widget.WidgetUtils;

public class WidgetSkinItem extends Skin {

    public static final String DOWNLOAD_PATH = "/weather/download/";
    public int resId;
    public int skinType;
    public String themeId;
    public String title;
    public String filePath;

    /**
     * For example "customwidget_42_abc" gives skinType 0, themeId "abc" and a filePath ending in
     * "abc.zip"; an id without exactly three parts leaves themeId and filePath null, so
     * isDownloaded reports false.
     */
    public WidgetSkinItem(Context context, String skinId, int res) {
        super(context, skinId);

        if ( !TextUtils.isEmpty(skinId ) ) {
            String[] strs = skinId.split("_");
            if ( strs.length == 3 ) {
                String strSkinType = strs[1];
                themeId = strs[2];
                // Type code "42" maps to 0 and "41" to 1; any other code leaves the field at its
                // default of 0.
                if ( "42".equals(strSkinType)) {
                    skinType = 0;
                } else if ( "41".equals(strSkinType) ) {
                    skinType = 1;
                }

                filePath = CachePaths.EXTERNAL_ROOT_DIR
                        + CachePaths.WIDGET_DIRS[0]
                        + themeId + ".zip";
            }
        }

        resId = res;

    }

    /**
     * Parses the id the same way as the three-argument constructor and also keeps a title, which
     * startDownload uses as the download description.
     */
    public WidgetSkinItem(Context context, String skinId, int res, String title) {
        super(context, skinId);

        if ( !TextUtils.isEmpty(skinId ) ) {
            String[] strs = skinId.split("_");
            if ( strs.length == 3 ) {
                String strSkinType = strs[1];
                themeId = strs[2];
                if ( "42".equals(strSkinType)) {
                    skinType = 0;
                } else if ( "41".equals(strSkinType) ) {
                    skinType = 1;
                }

                filePath = CachePaths.EXTERNAL_ROOT_DIR
                        + CachePaths.WIDGET_DIRS[0]
                        + themeId + ".zip";
            }
        }

        resId = res;
        this.title = title;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean startDownload(Handler handler) {
        if (isDownloaded()) {
            // A present zip whose theme info cannot be read falls through and queues a new
            // download to the same filePath.
            ThemeInfo info = FileCache.readThemeInfo(filePath);
            if (info != null) {
                // An incompatible theme is neither applied nor downloaded again.
                if (!info.isCompatible(context)) {
                    return false;
                }
                return Skin.applySkin(context, getSkinId(), handler);
            }
        }
        // The server base comes from the weather.api.url system property, with a built-in default
        // when it is unset; the theme id is appended after /download/.
        String base = System.getProperty("weather.api.url");
        String downloadUrl = (base == null ? "https://api.weather.example/weather" : base) + "/download/" + themeId;
        String desc = TextUtils.isEmpty(title) ? context.getString(R.string.download_theme_clockweather_skin) : title;
        ForegroundCacheManager.getInstance().getConnectedInstance(WeatherApp.getStoredContext())
                .startDownload(downloadUrl, filePath, null, desc, 3);
        // Returns false because the download has only been queued here; the skin is not applied
        // yet.
        return false;
    }
    @Override
    public boolean isDownloaded() {
        if(!TextUtils.isEmpty(filePath)) {
            File dir = new File(filePath);
            return dir.exists();
        }
        return false;
    }

    @Override
    public long getLastModified() {
        if(!TextUtils.isEmpty(filePath)){
            File dir = new File(filePath);
            if(dir.exists()){
                return dir.lastModified();
            }

        }
        // Zero signals that no zip exists or that filePath is empty.
        return 0;
    }

    @Override
    public Bitmap getPreviewBitmap() {
        // A bundled resource id takes priority over the downloaded zip, so items built with res 0
        // rely on the zip for their preview.
        if (resId != 0) {
            return WeatherGlobalUtils.decodeSampledResource(context.getResources(),
                    resId, 1, true);
        } else {
            if ( isDownloaded() ) {
                return FileCache.readBitmap(filePath);
            }
        }

        return null;
    }

    @Override
    public boolean isInvalid() {
        // A skin is invalid when its zip is missing or its theme info cannot be read.
        boolean ret = isDownloaded();
        if ( ret ) {
            ThemeInfo info = FileCache.readThemeInfo(filePath);
            return info == null;
        }

        return true;
    }

    public static List<WidgetSkinItem> listDownloadedItems(Context context) {
        List<WidgetSkinItem> items = new ArrayList<>();
        // Built-in names go into a set so they can be excluded from the downloaded list.
        String[] defaultNames = BuiltinSkinNames.NAMES;
        HashSet<String> names = new HashSet<>();
        for ( int i=0; i<defaultNames.length; i++ ) {
            names.add(defaultNames[i]);
        }
        String basePath = CachePaths.EXTERNAL_ROOT_DIR + CachePaths.WIDGET_DIRS[0];
        File baseDir = new File(basePath);
        if ( baseDir.exists() ) {
            File[] files = baseDir.listFiles();
            if ( files != null ) {
                for ( File file : files ) {
                    String fileName = file.getName();
                    // Zips whose theme info cannot be read are skipped instead of being listed.
                    if ( fileName != null && fileName.endsWith(".zip")
                            && FileCache.readThemeInfo(basePath+fileName) != null ) {
                        int index = fileName.indexOf(".zip");
                        // index > 0 rejects a file named just ".zip", which would yield an empty
                        // theme id.
                        if ( index > 0 ) {
                            fileName = fileName.substring(0, index);
                            if ( !names.contains(fileName) ) {
                                // Every found zip is treated as type 42, so the constructor sets
                                // skinType to 0.
                                String skinId = "customwidget_42_" + fileName;
                                WidgetSkinItem item = new WidgetSkinItem(context, skinId, 0);
                                item.themeId = fileName;
                                item.filePath = basePath + fileName + ".zip";
                                items.add(item);
                            }
                        }

                    }
                }

            }
        }

        return items;
    }
}
