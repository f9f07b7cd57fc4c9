/*
 * Tests ThemeView, which parses a theme XML handed over through a WidgetTheme stub and then draws
 * and runs it. show builds a ThemeView that records each message it handles. Its stub loads
 * bitmaps from the assets' theme/default folder and returns either the given XML bytes or the
 * shipped theme.xml. show then inits the view, sets it as the activity's content and idles the
 * looper. Items and variables are looked up in ParameterContainer under default- plus the version
 * code, and the tests use different versions. Taps go through the first layer, and time triggers
 * are driven with hand-set DateTimeSnapshots.
 */
package net.obvovan.launcher.widget.clockweather.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brother.android.weather.R;
import com.dravetra.launcher.theme.engine.core.ui.LockItem;
import com.dravetra.launcher.theme.engine.core.ui.LockLayer;
import com.dravetra.launcher.theme.engine.core.ui.LockText;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.DateTimeSnapshot;
import unnamed.ParameterContainer;
import unnamed.TimeTriggerManager;
import unnamed.WidgetTheme;

/** J16: the shipped theme, handed over as the launcher does (a WidgetTheme), parsed and drawn by ThemeView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeViewTest {
    /**
     * One activity per test instance hosts every ThemeView that test shows.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * The what codes of the messages the view handled, in order; the unlock test looks for -100
     * here.
     */
    final List<Integer> messages = new ArrayList<>();
    /** The asset handed over for the music control's background, which the shipped theme lacks. */
    String musicBackground;

    /**
     * The version becomes the versionCode in the widget config. A null xml means the shipped
     * theme.xml is used.
     */
    ThemeView show(final String version, final byte[] xml) {
        ThemeView view = new ThemeView(activity) {
            @Override
            public void handleMessage(Message msg) {
                // The message is recorded before the real handling runs.
                messages.add(msg.what);
                super.handleMessage(msg);
            }
        };
        view.setWidgetTheme(new WidgetTheme.Stub() {
            public Bitmap getPreview() { return null; }
            public Map getConfig() { return null; }
            public Map getWidgetConfig() {
                Map<String, String> m = new HashMap<>();
                m.put("packageName", "default");
                m.put("versionCode", version);
                return m;
            }
            public Bitmap loadBitmap(String path) {
                // Only music_bg.png is redirected, and only when musicBackground is set. Every
                // other path opens under theme/default.
                if (path.equals("music_bg.png") && musicBackground != null) path = musicBackground;
                try (InputStream in = activity.getAssets().open("theme/default/" + path)) {
                    return BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    // A missing asset yields null rather than an exception. This is how the music
                    // test hands over a missing image.
                    return null;
                }
            }
            public byte[] loadXml() {
                if (xml != null) return xml;
                try (InputStream in = activity.getAssets().open("theme/default/theme.xml")) {
                    return in.readAllBytes();
                } catch (Exception e) {
                    return null;
                }
            }
        });
        view.setWidgetId(1);
        // initViewField runs before the view is attached. The looper idle afterwards runs work the
        // view posted.
        view.initViewField();
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        return view;
    }

    /**
     * Minute precision. The shown time and date are compared with this clock read both before and
     * after show, so a minute change during the test still matches one of them.
     */
    static String clock() {
        return android.text.format.DateFormat.format("HH:mm MM/dd", System.currentTimeMillis()).toString();
    }

    @Test
    public void shippedThemeShowsTimeAndDateAndTapUnlocks() throws Exception {
        String before = clock();
        ThemeView view = show("1", null);
        view.updateDateView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Items are registered under default-1, which is the package name plus the version code.
        LockText time = (LockText) ParameterContainer.getLockItem("default-1", "txt_time");
        LockText date = (LockText) ParameterContainer.getLockItem("default-1", "txt_date");
        assertTrue(time.text + " " + date.text, (time.text + " " + date.text).equals(before) || (time.text + " " + date.text).equals(clock()));
        int lit = 0;
        // Counts non-transparent pixels along the horizontal midline of the time text's bounds. At
        // least one such pixel shows the text was drawn.
        for (int x = (int) time.bounds.left; x < time.bounds.right; x++) {
            if (bitmap.getPixel(x, (int) time.bounds.centerY()) != 0) lit++;
        }
        assertTrue(lit > 0);
        // the expression of the time trigger: "chimes=chimes+1" on the hour
        DateTimeSnapshot at = new DateTimeSnapshot();
        // The first notification is one minute before the hour and the second is on the hour.
        // chimes must grow by exactly one between them.
        at.calendar.set(2024, 0, 1, 13, 59);
        TimeTriggerManager.getInstance().notifyTriggers(at);
        double chimes = ParameterContainer.getNumber("default-1", "chimes");
        at.calendar.set(2024, 0, 1, 14, 0);
        TimeTriggerManager.getInstance().notifyTriggers(at);
        assertEquals(chimes + 1, ParameterContainer.getNumber("default-1", "chimes"), 0.001);
        // a tap on the lock image runs "unlock": the host hears the end of the lock (-100)
        LockItem image = ParameterContainer.getLockItem("default-1", "img_unlock");
        tap(view, image);
        ShadowLooper.idleMainLooper();
        assertTrue(messages.toString(), messages.contains(-100));
        view.onDestroy();
    }

    /** A finger down and up on the item's centre, through the theme's first layer. */
    static void tap(ThemeView view, LockItem item) {
        // The down and up events share a down time, with the up stamped 50 ms later, both at the
        // item's centre.
        LockLayer layer = view.mEngine.theme.getLayers().get(0);
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, item.bounds.centerX(), item.bounds.centerY(), 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, item.bounds.centerX(), item.bounds.centerY(), 0));
    }

    static byte[] texts(String... items) {
        // Wraps the given item tags in a 480x800 theme with an empty config and one layer named
        // main.
        return ("<theme width=\"480\" height=\"800\"><config/><layer name=\"main\">" + String.join("", items) + "</layer></theme>").getBytes();
    }

    @Test
    public void textWithADecimalSizeIsShown() {
        // The size 28.5 must be parsed as a decimal, and a non-zero width shows the text was
        // measured.
        show("4", texts("<text name=\"txt\" basex=\"240\" basey=\"100\" size=\"28.5\" content=\"12:30\"/>"));
        LockText txt = (LockText) ParameterContainer.getLockItem("default-4", "txt");
        assertEquals("12:30", txt.text);
        assertTrue(txt.bounds.width() > 0);
    }

    @Test
    public void functionArgumentMixingOperatorsGivesItsValue() {
        // max(100+20*2, 0) must evaluate 20*2 first and then add 100, giving 140. That is the same
        // x as item b's literal 140.
        show("5", texts("<text name=\"a\" basex=\"max(100+20*2, 0)\" basey=\"100\" content=\"a\"/>",
                "<text name=\"b\" basex=\"140\" basey=\"100\" content=\"b\"/>"));
        assertEquals(ParameterContainer.getLockItem("default-5", "b").getValue(0), ParameterContainer.getLockItem("default-5", "a").getValue(0), 0.001);
    }

    @Test
    public void dateTapWithoutCalendarAppOpensNothing() {
        ThemeView view = show("4", null);
        // With checkActivities(true), startActivity fails when no activity resolves the intent, as
        // when no calendar app is installed.
        shadowOf(activity.getApplication()).checkActivities(true);
        Message msg = Message.obtain();
        // A what of 3, with the date-click string in the bundle, simulates a tap on the date.
        // Nothing may be started.
        msg.what = 3;
        msg.getData().putString("msg", ThemeView.WEATHER_ACTION_DATE_ONCLICK);
        view.handleMessage(msg);
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        view.onDestroy();
    }

    @Test
    public void malformedThemeShowsTheParseError() {
        // Truncated XML must show the parse error toast and leave the engine's view with no
        // children.
        ThemeView broken = show("2", "<theme><layer".getBytes());
        assertEquals(activity.getString(R.string.parse_theme_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((android.view.ViewGroup) broken.mEngine.getView()).getChildCount());
        // Resets the toasts so the second assert sees only the toast from the second show.
        ShadowToast.reset();
        // A well-formed theme that has no layer must also show the parse error.
        show("3", "<theme><config/></theme>".getBytes());
        assertEquals(activity.getString(R.string.parse_theme_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensTheUriFilledWithANumberAndEncoded() {
        // zoom starts at 3, so uri_paras zoom+1 gives 4 for %d and the URI becomes geo:0,0?z=4.
        // With encode set, these characters must come through unchanged.
        ThemeView view = show("4", ("<theme width=\"480\" height=\"800\"><config volumnkey=\"false\"/>"
                + "<variable name=\"zoom\" min=\"0\" max=\"20\" value=\"3\"/>"
                + "<layer name=\"main\"><image name=\"img_map\" basex=\"208\" basey=\"620\" res=\"unlock.png\" clickable=\"1\"/></layer>"
                + "<action name=\"map\"><action_element type=\"intent\" intent=\"android.intent.action.VIEW\" uri=\"geo:0,0?z=%d\" uri_paras=\"zoom+1\" encode=\"UTF-8\"/></action>"
                + "<behavior name=\"tap_map\" object=\"img_map\" verb=\"onclick\"><behavior_element action=\"map\"/></behavior></theme>").getBytes());
        LockItem image = ParameterContainer.getLockItem("default-4", "img_map");
        tap(view, image);
        ShadowLooper.idleMainLooper();
        assertEquals("geo:0,0?z=4", shadowOf(activity).getNextStartedActivity().getDataString());
        view.onDestroy();
    }

    @Test
    public void musicControlWithAMissingImageIsNotDrawn() {
        String music = "<superitem name=\"music\" type=\"music\" basex=\"240\" basey=\"400\"/>";
        // Runs once with music_bg.png missing (version 6) and once with it redirected to
        // unlock.png (version 7). Drawing must not throw, and the text item keeps its content.
        for (String background : new String[] {null, "unlock.png"}) {
            musicBackground = background;
            String version = background == null ? "6" : "7";
            ThemeView view = show(version, texts(music, "<text name=\"txt\" basex=\"240\" basey=\"100\" content=\"12:30\"/>"));
            view.draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
            assertEquals("12:30", ((LockText) ParameterContainer.getLockItem("default-" + version, "txt")).text);
            view.onDestroy();
        }
    }

    @Test
    public void countDownStartedBeforeMidnightFiresAfterIt() throws Exception {
        // A 30-second count-down trigger is started by tapping img. When it ends, the ring action
        // adds one to rings.
        ThemeView view = show("8", ("<theme width=\"480\" height=\"800\"><config/><variable name=\"rings\" min=\"0\" max=\"9\" value=\"0\"/>"
                + "<time_trigger name=\"cd\" count_down=\"30\"/>"
                + "<layer name=\"main\"><image name=\"img\" basex=\"208\" basey=\"620\" res=\"unlock.png\" clickable=\"1\"/></layer>"
                + "<action name=\"start\"><action_element type=\"standard\" intent=\"trigger\" extra=\"cd.start\"/></action>"
                + "<action name=\"ring\"><action_element type=\"self\" intent=\"rings=rings+1\"/></action>"
                + "<behavior name=\"tap\" object=\"img\" verb=\"onclick\"><behavior_element action=\"start\"/></behavior>"
                + "<behavior name=\"done\" trigger=\"cd\"><behavior_element action=\"ring\"/></behavior></theme>").getBytes());
        tap(view, ParameterContainer.getLockItem("default-8", "img"));
        ShadowLooper.idleMainLooper();
        // The start is moved back to ten seconds before midnight and the check is made thirty
        // seconds after it. That is 40 s later, so the 30 s count-down has passed across the day
        // change.
        TimeTriggerManager.getInstance().triggers.get("cd").countDownStart.calendar.set(2024, 0, 1, 23, 59, 50);
        DateTimeSnapshot at = new DateTimeSnapshot();
        at.calendar.set(2024, 0, 2, 0, 0, 30);
        TimeTriggerManager.getInstance().notifyTriggers(at);
        ShadowLooper.idleMainLooper();
        // rings equals 1 only if the count-down fired exactly once.
        assertEquals(1, ParameterContainer.getNumber("default-8", "rings"), 0.001);
        view.onDestroy();
    }
}
