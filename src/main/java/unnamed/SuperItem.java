package unnamed;

import com.dravetra.launcher.theme.engine.core.ui.LockItem;
import com.dravetra.launcher.theme.engine.core.ui.LockLayer;
import com.dravetra.launcher.theme.engine.core.ui.LockMusic;

import org.w3c.dom.Element;

/** A superitem element: a built-in widget chosen by its "type" attribute. */
public abstract class SuperItem extends LockItem {
    public SuperItem(LockLayer layer) {
        super(layer);
    }

    /** Null for an unknown type. */
    public static SuperItem create(Element element, LockLayer layer) {
        return "music".equals(element.getAttribute("type")) ? new LockMusic(layer) : null;
    }

    public abstract int getWidth();

    public abstract int getHeight();
}
