/*
 * Looks up the app's own resources by name at run time. Each helper passes a name and a resource
 * type to Resources.getIdentifier, using the package of Variables.context. The drawable and string
 * helpers then fetch the value for that id. Variables.context must be set before any call.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.dravetra.launcher.theme.engine.base.util.Variables;

/** The lock screen's resources, looked up by name in the app's package. */
public class ResourceUtils {
    public static Resources getResources() { return Variables.context.getResources(); }
    public static String getPackageName() { return Variables.context.getPackageName(); }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists. getDrawable and
     * getStringValue pass that 0 on to Resources, which then throws NotFoundException.
     */
    public static int getId(String name, String type) { return getResources().getIdentifier(name, type, getPackageName()); }
    public static int getViewId(String name) { return getId(name, "id"); }
    public static int getLayoutId(String name) { return getId(name, "layout"); }
    public static int getDrawableId(String name) { return getId(name, "drawable"); }
    public static int getStyleId(String name) { return getId(name, "style"); }
    public static int getAnimId(String name) { return getId(name, "anim"); }
    public static Drawable getDrawable(String name) { return getResources().getDrawable(getDrawableId(name)); }
    public static String getStringValue(String name) { return getResources().getString(getId(name, "string")); }
}
