/*
 * Popup hooks for back presses, showing and dismissal.
 */
package unnamed;

public interface PopupCallback
{
    boolean onBackPressed();

    void dismiss();

    void onShow();
}
