/*
 * Lets a transition built for Drawable resources run on some other resource type R. build asks the
 * wrapped factory for a Drawable transition and wraps it in a BitmapDrawableConsumer. At
 * transition time, the subclass's toBitmap turns the resource into a Bitmap, which is wrapped in a
 * BitmapDrawable and passed to that Drawable transition. Its boolean result is returned unchanged.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;

public abstract class BitmapDrawableTranscoder<R> implements TransitionFactory<R> {
    public final TransitionFactory<Drawable> transcoder;

    public BitmapDrawableTranscoder(TransitionFactory<Drawable> transcoder) {
        this.transcoder = transcoder;
    }

    public abstract Bitmap toBitmap(R resource);

    @Override
    public Transition<R> build(DataSource dataSource, boolean isFirstResource) {
        Transition<Drawable> drawableTransition = transcoder.build(dataSource, isFirstResource);
        return new BitmapDrawableConsumer(drawableTransition);
    }

    public final class BitmapDrawableConsumer implements Transition<R> {
        public final Transition<Drawable> drawableConsumer;

        public BitmapDrawableConsumer(Transition<Drawable> drawableConsumer) {
            this.drawableConsumer = drawableConsumer;
        }

        @Override
        public boolean transition(R current, ViewAdapter view) {
            Resources resources = view.getView().getResources();
            // The target view's Resources let BitmapDrawable match the bitmap to that view's
            // screen density. toBitmap runs again on every transition call.
            Drawable drawableResource = new BitmapDrawable(resources, toBitmap(current));

            return drawableConsumer.transition(drawableResource, view);
        }
    }
}
