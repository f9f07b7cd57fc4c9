/*
 * Shows a network image in an ImageView. It first sets the placeholder and tags the view with the
 * URL. A cached drawable is shown at once; otherwise an ImageFetcher download is decoded, cached
 * under the URL's hash and posted to the view. The tag check stops a reused view from showing a
 * URL it no longer displays.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/** Shows a picture from the network in an ImageView, the placeholder until it has arrived; pictures are cached. */
public class ImageLoader {
    public static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void display(final String url, final ImageView view, Drawable placeholder) {
        view.setImageDrawable(placeholder);
        view.setTag(url);
        if (StringUtil.isEmpty(url)) {
            return;
        }
        BitmapDrawable cached = BitmapCache.getInstance().getDrawableSync(url);
        if (cached != null) {
            view.setImageDrawable(cached);
            return;
        }
        ImageFetcher.fetch(url, new FetchListener() {
            @Override
            public void onResult(Request request, Response response) {
                byte[] bytes = ((Response2) response).getBytes("img");
                // A failed download carries no img bytes, and undecodable bytes decode to null. In
                // both cases nothing is cached and the placeholder stays.
                final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    BitmapCache.putBitmap(url.hashCode(), bitmap);
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been rebound to another URL during the download.
                            // Only a matching tag receives the bitmap.
                            if (url.equals(view.getTag())) {
                                view.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        }, 0);
    }
}
