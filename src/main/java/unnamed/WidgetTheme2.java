package unnamed;

import java.io.File;

/** A downloaded widget theme: its widget type, id and zip file. */
public class WidgetTheme2 {
    public final int type;
    public final String id;
    public final String path;

    public WidgetTheme2(int type, String id, String path) {
        this.type = type;
        this.id = id;
        this.path = path;
    }

    public boolean isAvailable() {
        return new File(path).isFile();
    }
}
