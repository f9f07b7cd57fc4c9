/*
 * Holds one SharedInstance created at class load; getInstance returns it until the public field is
 * reassigned.
 */
package unnamed;

public final class InstanceHolder {

    public static SharedInstance instance;

    static {
        instance = new SharedInstance();
    }

    public static SharedInstance getInstance() {
        return instance;
    }


}
