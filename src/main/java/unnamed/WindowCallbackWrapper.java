/*
 * Wraps a Window.Callback so that key and touch events can be observed before normal handling.
 * Every method forwards its arguments to the delegate and returns the delegate's result.
 * dispatchKeyEvent and dispatchTouchEvent first report the event to the listener. The listener
 * cannot consume an event, since its methods return nothing and the event is always forwarded
 * afterwards.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.KeyboardShortcutGroup;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.util.List;

public class WindowCallbackWrapper implements Window.Callback {
   /**
    * Must be non-null, because every method dereferences it; it is public, so replacing it
    * redirects all later calls.
    */
   public Window.Callback delegate;
   /**
    * May be null, in which case key and touch events are only forwarded.
    */
   public InputEventListener listener;

   public WindowCallbackWrapper(Window.Callback delegate, InputEventListener listener) {
      this.delegate = delegate;
      this.listener = listener;
   }

   /**
    * Returns the wrapped callback rather than this wrapper.
    */
   public Window.Callback getDelegate() {
      return this.delegate;
   }

   @Override
   public boolean dispatchGenericMotionEvent(MotionEvent event) {
      return this.delegate.dispatchGenericMotionEvent(event);
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      // The listener sees each key event first, even ones the delegate then ignores; only the
      // delegate's boolean decides whether the event counts as handled.
      if (this.listener != null) {
         this.listener.onKeyEvent(event);
      }

      return this.delegate.dispatchKeyEvent(event);
   }

   @Override
   public boolean dispatchKeyShortcutEvent(KeyEvent event) {
      return this.delegate.dispatchKeyShortcutEvent(event);
   }

   @Override
   public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
      return this.delegate.dispatchPopulateAccessibilityEvent(event);
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      // Follows the same order as key events; generic motion and trackball events are not reported
      // to the listener.
      if (this.listener != null) {
         this.listener.onTouchEvent(event);
      }

      return this.delegate.dispatchTouchEvent(event);
   }

   @Override
   public boolean dispatchTrackballEvent(MotionEvent event) {
      return this.delegate.dispatchTrackballEvent(event);
   }

   @Override
   public void onActionModeFinished(ActionMode mode) {
      this.delegate.onActionModeFinished(mode);
   }

   @Override
   public void onActionModeStarted(ActionMode mode) {
      this.delegate.onActionModeStarted(mode);
   }

   @Override
   public void onAttachedToWindow() {
      this.delegate.onAttachedToWindow();
   }

   @Override
   public void onContentChanged() {
      this.delegate.onContentChanged();
   }

   @Override
   public boolean onCreatePanelMenu(int featureId, Menu menu) {
      return this.delegate.onCreatePanelMenu(featureId, menu);
   }

   @Override
   public View onCreatePanelView(int featureId) {
      return this.delegate.onCreatePanelView(featureId);
   }

   @Override
   public void onDetachedFromWindow() {
      this.delegate.onDetachedFromWindow();
   }

   @Override
   public boolean onMenuItemSelected(int featureId, MenuItem item) {
      return this.delegate.onMenuItemSelected(featureId, item);
   }

   @Override
   public boolean onMenuOpened(int featureId, Menu menu) {
      return this.delegate.onMenuOpened(featureId, menu);
   }

   @Override
   public void onPanelClosed(int featureId, Menu menu) {
      this.delegate.onPanelClosed(featureId, menu);
   }

   /**
    * The lint API check is silenced here; the platform calls this only on versions where
    * Window.Callback declares it.
    */
   @Override
   @SuppressLint("NewApi")
   public void onPointerCaptureChanged(boolean hasCapture) {
      this.delegate.onPointerCaptureChanged(hasCapture);
   }

   @Override
   public boolean onPreparePanel(int featureId, View view, Menu menu) {
      return this.delegate.onPreparePanel(featureId, view, menu);
   }

   /**
    * Uses the same suppression; the list is filled by the delegate, not by this wrapper.
    */
   @Override
   @SuppressLint("NewApi")
   public void onProvideKeyboardShortcuts(List<KeyboardShortcutGroup> data, Menu menu, int deviceId) {
      this.delegate.onProvideKeyboardShortcuts(data, menu, deviceId);
   }

   @Override
   public boolean onSearchRequested() {
      return this.delegate.onSearchRequested();
   }

   @Override
   public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
      this.delegate.onWindowAttributesChanged(params);
   }

   @Override
   public void onWindowFocusChanged(boolean hasFocus) {
      this.delegate.onWindowFocusChanged(hasFocus);
   }

   @Override
   public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
      return this.delegate.onWindowStartingActionMode(callback);
   }

   /**
    * An overload of onSearchRequested that also carries the triggering SearchEvent, forwarded the
    * same way as the no-argument form.
    */
   @Override
   @SuppressLint("NewApi")
   public boolean onSearchRequested(SearchEvent event) {
      return this.delegate.onSearchRequested(event);
   }

   /**
    * The overload that takes a mode type is forwarded separately from the single-argument one, so
    * each delegate method gets its own call.
    */
   @Override
   @SuppressLint("NewApi")
   public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
      return this.delegate.onWindowStartingActionMode(callback, type);
   }

   /**
    * Notified of key and touch events before the wrapped callback handles them; no return value is
    * expected.
    */
   public interface InputEventListener {
      void onKeyEvent(KeyEvent event);

      void onTouchEvent(MotionEvent event);
   }
}
