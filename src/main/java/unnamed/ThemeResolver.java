/*
 * Loads a theme's XML document and its images from one source, with getId naming the theme.
 * fromAssets builds an implementation that reads both from a single asset directory and uses that
 * directory name as the id. Failures come back as null rather than as exceptions, so callers must
 * check each result.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/** Where a theme's document and images come from; getId() names the theme. */
public interface ThemeResolver {
    String getId();

    Bitmap loadBitmap(String path);

    Document loadXml();

    /** A theme shipped in the app's assets: dir/theme.xml and its images under dir. */
    static ThemeResolver fromAssets(final Context context, final String dir) {
        return new ThemeResolver() {
            @Override
            public String getId() {
                return dir;
            }

            @Override
            public Bitmap loadBitmap(String path) {
                // The path is resolved under dir. Try-with-resources closes the asset stream even
                // when decoding throws. Any exception, such as a missing asset, yields null
                // without logging.
                try (InputStream in = context.getAssets().open(dir + "/" + path)) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public Document loadXml() {
                // The document is always read from theme.xml in dir; parse or read errors are
                // logged and then null is returned.
                try (InputStream in = context.getAssets().open(dir + "/theme.xml")) {
                    return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
                } catch (Exception e) {
                    DebugLog.e("ThemeResolver", "load xml error", e);
                    return null;
                }
            }
        };
    }
}
