package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.obvovan.clockweather.widget.engine.model.WidgetFunction;

import org.xmlpull.v1.XmlPullParser;

/**
 * A downloaded widget theme: its widget type, id and zip file. Once loaded, theme.xml gives its info
 * (root attributes), tap areas (<function type hotspot response>) and what it draws: <image src x y [w h]>
 * and <text value x y size color align>, where src and value may hold {keys} that ThemeManager.loadConfig
 * fills (time, ampm, date, week, city, weather, temperature, icon). Coordinates are in base-width units.
 */
public class ZipWidgetTheme {
    public final int type;
    public final String id;
    public final String path;
    public ThemeInfo info;
    public final List<WidgetFunction> functions = new ArrayList<>();
    public final Map<String, String> values = new HashMap<>();
    private final List<Map<String, String>> items = new ArrayList<>();
    private final Map<String, Bitmap> bitmaps = new HashMap<>();

    public ZipWidgetTheme(int type, String id, String path) {
        this.type = type;
        this.id = id;
        this.path = path;
    }

    public boolean isAvailable() {
        return new File(path).isFile();
    }

    public ZipWidgetTheme load() {
        byte[] xml = FileCache.readEntry(path, FileCache.THEME_XML);
        try {
            XmlPullParser p = Xml.newPullParser();
            p.setInput(new ByteArrayInputStream(xml), "UTF-8");
            for (int e = p.next(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                if (e != XmlPullParser.START_TAG) {
                    continue;
                }
                Map<String, String> a = new HashMap<>();
                for (int i = 0; i < p.getAttributeCount(); i++) {
                    a.put(p.getAttributeName(i), p.getAttributeValue(i));
                }
                if (p.getDepth() == 1) {
                    info = new ThemeInfo();
                    info.parseAttributes(p);
                } else if ("function".equals(p.getName())) {
                    functions.add(new WidgetFunction(Integer.parseInt(a.get("type")), a.get("hotspot"), !"false".equals(a.get("response"))));
                } else if ("image".equals(p.getName()) || "text".equals(p.getName())) {
                    a.put("", p.getName());
                    items.add(a);
                }
            }
        } catch (Exception e) {
            DebugLog.debug("ZipWidgetTheme", "can't load theme " + path, e);
            info = null;
        }
        return this;
    }

    public boolean isValid() {
        return info != null && isAvailable();
    }

    public ThemeInfo getConfig() {
        return info;
    }

    /** A copy: a caller in this process may clear the list it was given. */
    public List<WidgetFunction> getFunctions() {
        return new ArrayList<>(functions);
    }

    private String fill(String text) {
        for (Map.Entry<String, String> v : values.entrySet()) {
            text = text.replace("{" + v.getKey() + "}", v.getValue());
        }
        return text;
    }

    /** Loads the images named now (dynamic ones, or all), from the zip or else the app's drawable of that name. */
    public void loadBitmaps(Context context, boolean dynamic) {
        for (Map<String, String> item : items) {
            String src = item.get("src");
            if (src == null || src.contains("{") != dynamic || bitmaps.containsKey(fill(src))) {
                continue;
            }
            src = fill(src);
            Bitmap b = FileCache.readBitmap(path, src);
            int res = context.getResources().getIdentifier(src.replace(".png", ""), "drawable", context.getPackageName());
            bitmaps.put(src, b != null || res == 0 ? b : BitmapFactory.decodeResource(context.getResources(), res));
        }
    }

    private static float num(Map<String, String> item, String name, float def) {
        String v = item.get(name);
        return v == null ? def : Float.parseFloat(v);
    }

    public void draw(Canvas canvas, float scale) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (Map<String, String> item : items) {
            float x = num(item, "x", 0) * scale, y = num(item, "y", 0) * scale;
            if ("image".equals(item.get(""))) {
                Bitmap b = bitmaps.get(fill(item.get("src")));
                if (b != null) {
                    canvas.drawBitmap(b, null, new RectF(x, y, x + num(item, "w", b.getWidth()) * scale,
                            y + num(item, "h", b.getHeight()) * scale), paint);
                }
            } else {
                String color = item.get("color"), align = item.get("align");
                paint.setColor(color == null ? Color.WHITE : Color.parseColor(color));
                paint.setTextSize(num(item, "size", 24) * scale);
                paint.setTextAlign(align == null ? Paint.Align.LEFT : Paint.Align.valueOf(align.toUpperCase(Locale.ROOT)));
                canvas.drawText(fill(String.valueOf(item.get("value"))), x, y, paint);
            }
        }
    }
}
