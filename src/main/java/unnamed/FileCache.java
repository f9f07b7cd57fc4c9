/*
 * Reads single entries from a widget skin zip: readEntry opens the zip on each call and returns
 * one entry's bytes, which readThemeInfo parses as the theme's XML and readBitmap decodes as an
 * image. Each reader returns null instead of throwing when the zip, the entry or its content can't
 * be used.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.xmlpull.v1.XmlPullParser;

/** Reads a widget skin zip: theme.xml (root attributes = ThemeInfo), preview.png and the theme's images. */
public class FileCache {
    public static final String THEME_XML = "theme.xml";
    public static final String PREVIEW = "preview.png";

    /** The entry's bytes, or null when the zip or the entry can't be read. */
    public static byte[] readEntry(String zipPath, String name) {
        // try-with-resources closes the zip even when reading fails; any exception is logged and
        // turned into null.
        try (ZipFile zip = new ZipFile(zipPath)) {
            ZipEntry entry = zip.getEntry(name);
            return entry == null ? null : AppUtils2.readAllBytes(zip.getInputStream(entry));
        } catch (Exception e) {
            DebugLog.debug("FileCache", "can't read " + name + " of " + zipPath, e);
            return null;
        }
    }

    public static ThemeInfo readThemeInfo(String zipPath) {
        byte[] xml = readEntry(zipPath, THEME_XML);
        if (xml == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new ByteArrayInputStream(xml), "UTF-8");
            int type;
            // Skips the prolog up to the root element; a document without any element ends the
            // loop at END_DOCUMENT instead.
            while ((type = parser.next()) != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT) {
            }
            if (type != XmlPullParser.START_TAG) {
                return null;
            }
            ThemeInfo info = new ThemeInfo();
            info.parseAttributes(parser);
            return info;
        } catch (Exception e) {
            DebugLog.debug("FileCache", "bad theme.xml in " + zipPath, e);
            return null;
        }
    }

    public static Bitmap readBitmap(String zipPath) {
        return readBitmap(zipPath, PREVIEW);
    }

    public static Bitmap readBitmap(String zipPath, String name) {
        byte[] png = readEntry(zipPath, name);
        // decodeByteArray itself returns null for bytes that are not an image.
        return png == null ? null : BitmapFactory.decodeByteArray(png, 0, png.length);
    }
}
