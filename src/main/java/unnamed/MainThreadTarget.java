package unnamed;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * A target that notifies its request manager on the main thread once its resource is ready.
 *
 * @param <Z> The type of resource loaded into this target.
 */
public final class MainThreadTarget<Z> extends CustomTarget<Z> {
	public static final int MESSAGE_WHAT = 1;
	/**
	 * A single static handler on the main looper, so clear() runs on the main thread whichever
	 * thread delivered the resource.
	 */
	public static final Handler mainHandler =
			new Handler(
					Looper.getMainLooper(),
					new Handler.Callback() {
						@Override
						public boolean handleMessage(Message message) {
							if (message.what == MESSAGE_WHAT) {
								((MainThreadTarget<?>) message.obj).notifyRequestManager();
								return true;
							}
							// Returning false leaves messages with any other what value unhandled
							// by this callback.
							return false;
						}
					});
	public final RequestManager requestManager;

	/**
	 * Creates a MainThreadTarget that notifies the given manager when the target has finished loading.
	 */
	public static <Z> MainThreadTarget<Z> create(RequestManager manager, int width, int height) {
		return new MainThreadTarget<>(manager, width, height);
	}

	public MainThreadTarget(RequestManager manager, int width, int height) {
		super(width, height);
		this.requestManager = manager;
	}

	public void notifyRequestManager() {
		requestManager.clear(this);
	}

	@Override
	public void h(@Nullable Drawable placeholder) { }

	@Override
	public void onResourceReady(@NonNull Z resource, @Nullable Transition<? super Z> transition) {
		// Posts instead of clearing directly, so the clear runs after onResourceReady returns and
		// always on the main thread.
		mainHandler.obtainMessage(MESSAGE_WHAT, this).sendToTarget();
	}
}
