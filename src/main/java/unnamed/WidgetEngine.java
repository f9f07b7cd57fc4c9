package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.dravetra.launcher.theme.engine.R;
import com.dravetra.launcher.theme.engine.base.util.Variables;
import com.dravetra.launcher.theme.engine.core.exception.ParseXMLException;
import com.dravetra.launcher.theme.engine.core.ui.LockLayer;

import org.w3c.dom.Document;

/**
 * Shows one theme in a view: parses the resolver's document into layers, keeps the clock parameters
 * current and redraws the layers when the engine asks. Messages of the theme (sendmsg actions, what 3;
 * the end of an unlock, what -100) go to the host's handler.
 */
public class WidgetEngine implements Startable {
    public final Context context;
    public final View host;
    public final Handler hostHandler;
    public final Handler handler;
    public ThemeResolver resolver;
    public int width;
    public int height;
    public ParseContext theme;
    public FrameLayout view;
    public boolean ticking;

    public final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            DateTimeSnapshot now = new DateTimeSnapshot();
            ParameterContainer.setValue(ParameterContainer.HOUR, now.getHour());
            ParameterContainer.setValue(ParameterContainer.MINUTE, now.getMinute());
            ParameterContainer.setValue(ParameterContainer.AMPM, now.getAmPm());
            ParameterContainer.setValue(ParameterContainer.WEEKDAY, now.getDayOfWeek());
            handler.postDelayed(this, 60000 - System.currentTimeMillis() % 60000);
        }
    };

    public WidgetEngine(final Context context, View host, Handler hostHandler) {
        this.context = context;
        this.host = host;
        this.hostHandler = hostHandler;
        Variables.init(context.getApplicationContext());
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0 && theme != null) {
                    // a theme image fetched from the network arrived
                    DeviceActions.getInstance(context).unlockItems((String) msg.obj, theme.toString());
                } else if (WidgetEngine.this.hostHandler != null) {
                    WidgetEngine.this.hostHandler.sendMessage(Message.obtain(msg));
                }
            }
        };
    }

    public void setResolver(ThemeResolver resolver) {
        this.resolver = resolver;
    }

    public void setSize(float width, float height) {
        this.width = (int) width;
        this.height = (int) height;
    }

    /** The theme's view; a theme that can't be parsed leaves it empty and shows the parse error. */
    public View getView() {
        if (view == null) {
            view = new FrameLayout(context);
            try {
                load();
            } catch (ParseXMLException e) {
                DebugLog.e("WidgetEngine", "can't parse theme", e);
                Toast.makeText(context, R.string.parse_theme_error_message, Toast.LENGTH_SHORT).show();
            }
        }
        return view;
    }

    public void load() throws ParseXMLException {
        if (view == null) {
            view = new FrameLayout(context);
        }
        if (resolver == null) {
            throw new ParseXMLException("No theme to load!");
        }
        ParameterContainer.init(context);
        DrawableLoader.resolver = resolver;
        DeviceActions.getInstance(context).setHandler(handler);
        theme = new ParseContext(context, resolver.getId(), width, height);
        Document document = resolver.loadXml();
        theme.parse(document == null ? null : document.getDocumentElement(), handler);
        for (LockLayer layer : theme.getLayers()) {
            view.addView(layer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        Variables.setRefreshUICallback(view, this);
        clockTick.run();
        start();
    }

    /** Sets a text variable of the theme, such as a weather value the host provides. */
    public void setValue(String key, String value) {
        if (theme != null) {
            ParameterContainer.setStringValue(theme.toString(), key, value);
        }
    }

    /** Asked by the engine when something changed: the clock moves on and the layers draw again. */
    @Override
    public void start() {
        if (ticking || theme == null) {
            return;
        }
        ticking = true;
        ParameterContainer.setValue(ParameterContainer.TIME, System.currentTimeMillis());
        ticking = false;
        for (LockLayer layer : theme.getLayers()) {
            layer.postInvalidate();
        }
    }

    /** Nothing runs between frames, so there is nothing to stop. */
    @Override
    public void stop() {
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        TimeTriggerManager.destroy();
        Variables.removeRefreshUICallback(view);
        if (theme != null) {
            ParameterContainer.clearObservers(theme.toString());
            theme = null;
        }
    }
}
