// Stand-in for the ad SDK's controller of the exit sheet's ad slot: no ad is ever loaded, so there is nothing to release.
package unnamed;

public class AdController {
    private static final AdController INSTANCE = new AdController();

    public static AdController getInstance() {
        return INSTANCE;
    }

    public void release() {
    }
}
