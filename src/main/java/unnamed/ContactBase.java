package unnamed;

import java.io.Serializable;

/** What every contact entry has: the display name. */
public class ContactBase implements Serializable {
    public String mFullName;
}
