/*
 * Paint subclass whose PorterDuff.Mode constructors install a new PorterDuffXfermode for that
 * mode, with or without flags. setTextLocales is overridden with an empty body, so any locale list
 * given to it is ignored.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.LocaleList;

import androidx.annotation.NonNull;

public class XfermodePaint extends Paint {

    public XfermodePaint() {
        super();
    }

    public XfermodePaint(int flags) {
        super(flags);
    }

    public XfermodePaint(final PorterDuff.Mode port) {
        this.setXfermode(new PorterDuffXfermode(port));
	}

    public XfermodePaint(final int flags, final PorterDuff.Mode port) {
        super(flags);
        this.setXfermode(new PorterDuffXfermode(port));
    }

    public void setTextLocales(@NonNull LocaleList locales) {
    }
}
