package unnamed;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.drawee.generic.RootDrawable;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

import javax.annotation.Nullable;

/**
 * Stack of image layers (background, placeholder, actual image, progress bar, failure,
 * retry and overlays) wrapped in a root drawable.
 */
public class LayeredImageHierarchy implements Bv {

    // in proper z-order starting from the back (bottom image is drawn first)
    public static final int BACKGROUND_IMAGE_INDEX = 0;
    public static final int PLACEHOLDER_IMAGE_INDEX = 1;
    public static final int ACTUAL_IMAGE_INDEX = 2;
    public static final int PROGRESS_IMAGE_INDEX = 3;
    public static final int FAILURE_IMAGE_INDEX = 4;
    public static final int RETRY_IMAGE_INDEX = 5;
    public static final int OVERLAY_IMAGE_INDEX = 6;
    public final Drawable placeholderDrawable;
    public final Resources resources;
    @Nullable
    public RoundingParams roundingParams;
    public final RootDrawable rootDrawable;
    public final LayerStack layers;
    public final ForwardingDrawable forwardingDrawable;

    /**
     * Creates a hierarchy from the given builder.
     */
    public LayeredImageHierarchy(HierarchyBuilder builder) {
        // Empty transparent drawable that the actual-image layer forwards to until an image is
        // set, and again after reset.
        this.placeholderDrawable = new ColorDrawable(Color.TRANSPARENT);
        this.resources = builder.getResources();
        this.roundingParams = builder.getRoundingParams();
        this.forwardingDrawable = new ForwardingDrawable(placeholderDrawable);

        // count overlay layers
        List<Drawable> overlays = builder.getOverlays();
        // Without an overlay list, one slot is still counted; a pressed-state overlay adds one.
        // For example, two overlays plus a pressed overlay give 3, so 9 layers in all.
        int numLayers =
				((overlays != null) ? builder.getOverlays().size(): 1)
				+ ((builder.getPressedStateOverlay() != null) ? 1 : 0);

        // array of layer drawables
        Drawable[] layers = new Drawable[numLayers + OVERLAY_IMAGE_INDEX];

        // fill in the layers
        layers[BACKGROUND_IMAGE_INDEX] =
			wrapDrawable(builder.getBackground(), null);
        layers[PLACEHOLDER_IMAGE_INDEX] =
			wrapDrawable(builder.getPlaceholderImage(), builder.getPlaceholderScaleType());
        // This layer always holds the forwarding drawable, so later images are swapped inside it
        // without rebuilding the stack.
        layers[ACTUAL_IMAGE_INDEX] =
			createScaledDrawable(
				forwardingDrawable, builder.getActualImageScaleType(),
				builder.getActualImageFocusPoint(), builder.getActualImageColorFilter());
        layers[PROGRESS_IMAGE_INDEX] =
			wrapDrawable(builder.getProgressBarImage(), builder.getProgressBarImageScaleType());
        layers[FAILURE_IMAGE_INDEX] =
			wrapDrawable(builder.getFailureImage(), builder.getFailureImageScaleType());
        layers[RETRY_IMAGE_INDEX] = wrapDrawable(
			builder.getRetryImage(), builder.getRetryImageScaleType());
        if (numLayers > 0) {
            int index = 0;
            if (builder.getOverlays() != null) {
                for (Drawable overlay : builder.getOverlays()) {
                    layers[OVERLAY_IMAGE_INDEX + index++] = wrapDrawable(overlay, null);
                }
            } else {
                // one overlay slot stays reserved
                index = 1;
            }
            // With no overlay list, the pressed overlay goes after the reserved slot, at index 7.
            if (builder.getPressedStateOverlay() != null) {
                layers[OVERLAY_IMAGE_INDEX + index] = wrapDrawable(builder.getPressedStateOverlay(), null);
            }
        }

        // create the top-level drawable that will be attached to the view
        this.layers = new LayerStack(layers);
        this.layers.setFadeDuration(builder.getFadeDuration());

        Drawable maybeRoundedDrawable = RoundedDrawables.wrapOverlayColor(this.layers, roundingParams);

        this.rootDrawable = new RootDrawable(maybeRoundedDrawable);
        // Mutated so that state changes do not spread to other drawables sharing the same constant
        // state.
        rootDrawable.mutate();

        // Leaves only background, placeholder and overlays visible.
        resetHierarchy();
    }

    /**
     * Updates the progress bar layer for the given progress and shows or hides it.
     */
    private void setFadeLevel(float progress) {
        Drawable layerDrawable = layers.getLayerDrawable(PROGRESS_IMAGE_INDEX);
        if (layerDrawable == null) {
            return;
        }
        // At or above 0.999 the progress counts as complete, which absorbs float rounding; the
        // layer stops animating and is hidden.
        if (progress >= 0.999f) {
            if (layerDrawable instanceof Animatable) {
                ((Animatable) layerDrawable).stop();
            }
            hideLayer(PROGRESS_IMAGE_INDEX);
        } else {
            if (layerDrawable instanceof Animatable) {
                ((Animatable) layerDrawable).start();
            }
            showLayer(PROGRESS_IMAGE_INDEX);
        }
        // Drawable levels run from 0 to 10000, so progress 0.5 sets level 5000.
        layerDrawable.setLevel(Math.round(progress * 10000));
    }

    @Nullable
    private Drawable createScaledDrawable(
        Drawable drawable,
        @Nullable rv.c scaleType,
        @Nullable PointF focusPoint,
        @Nullable ColorFilter colorFilter) {
        // The filter is set on the inner drawable before it is wrapped.
        drawable.setColorFilter(colorFilter);
        drawable = RoundedDrawables.wrapWithScaleTypeAndFocus(drawable, scaleType, focusPoint);
        return drawable;
    }

    @Nullable
    private Drawable wrapDrawable(@Nullable Drawable drawable, @Nullable rv.c scaleType) {
        Drawable wrapped = RoundedDrawables.wrapBitmapOnlyRounding(drawable, roundingParams, resources);
        wrapped = RoundedDrawables.wrapWithScaleType(wrapped, scaleType);
        return wrapped;
    }

    /**
     * Shows the given layer.
     */
    private void showLayer(int index) {
        // Negative indices are ignored.
        if (index >= 0) {
            layers.showLayer(index);
        }
    }

    /**
     * Hides all layers but background and overlays.
     */
    private void resetLayers() {
        hideLayer(PLACEHOLDER_IMAGE_INDEX);
        hideLayer(ACTUAL_IMAGE_INDEX);
        hideLayer(PROGRESS_IMAGE_INDEX);
        hideLayer(FAILURE_IMAGE_INDEX);
        hideLayer(RETRY_IMAGE_INDEX);
    }

    /**
     * Hides the given layer.
     */
    private void hideLayer(int index) {
        if (index >= 0) {
            layers.hideLayer(index);
        }
    }

    /**
     * Gets the drawable at the given index after ignoring all optional wrappers.
     */
    private DrawableHolder getLayer(int index) {
        // Unwraps at most one forwarding holder and then one qv wrapper, in that order.
        DrawableHolder drawable = layers.getHolder(index);
        if (drawable.getDrawable() instanceof ForwardingHolder) {
            drawable = (ForwardingHolder) drawable.getDrawable();
        }
        if (drawable.getDrawable() instanceof qv) {
            drawable = (qv) drawable.getDrawable();
        }
        return drawable;
    }

    /**
     * Returns the scale-type wrapper at the given index, creating one if there is none.
     */
    private qv getScaleTypeLayer(int index) {
        // If the layer has no qv wrapper, one is created with rv.c.a as its scale type.
        DrawableHolder drawable = getLayer(index);
        if (drawable instanceof qv) {
            return (qv) drawable;
        } else {
            return RoundedDrawables.setScaleTypeChild(drawable, rv.c.a);
        }
    }

    private boolean hasLayerOfType(int index) {
        return getLayer(index) instanceof qv;
    }

    /**
     * Resets the forwarding drawable.
     */
    private void resetForwarding() {
        // Points the actual image back at the transparent drawable.
        forwardingDrawable.a(placeholderDrawable);
    }

    /**
     * Resets the hierarchy into it's initial state.
     */
    private void resetHierarchy() {
        if (layers != null) {
            layers.beginBatch();
            layers.resetFade();
            resetLayers();
            // The placeholder is shown only after resetLayers has hidden the other state layers.
            showLayer(PLACEHOLDER_IMAGE_INDEX);
            layers.fadeInLayers();
            layers.endBatch();
        }
    }

    private void setLayer(int index, @Nullable Drawable drawable) {
        // A null drawable clears the slot itself, wrappers included. Otherwise the new drawable
        // goes inside the existing wrappers, so they are kept.
        if (drawable == null) {
            layers.setDrawable(index, null);
        } else {
            drawable = RoundedDrawables.wrapBitmapOnlyRounding(drawable, roundingParams, resources);
            getLayer(index).setDrawable(drawable);
        }
    }

    /**
     * Sets a new fade duration.
     *
     @param durationMs Duration in milliseconds.
     */
    public void setFadeDuration(int durationMs) {
        layers.setFadeDuration(durationMs);
    }


    /**
     * Sets a new retry image using resource id.
     *
     @param resId Id of resource of the retry image.
     */
    public void setRetryImageResource(int resId) {
        setRetryImage(resources.getDrawable(resId));
    }

    /**
     * Sets a new scaled retry image using resource id.
     *
     @param resId Id of resource of the retry image.
     */
    public void setRetryImageResourceWithScale(int resId, rv.c scaleType) {
        setRetryImageWithScale(resources.getDrawable(resId), scaleType);
    }

    /**
     * Sets a new retry image.
     *
     @param drawable Drawable, which will be the new retry image.
     */
    public void setRetryImage(@Nullable Drawable drawable) {
        setLayer(RETRY_IMAGE_INDEX, drawable);
    }

    /**
     * Sets a new scaled retry image.
     *
     @param drawable Drawable, which will be the new retry image.
     */
    public void setRetryImageWithScale(Drawable drawable, rv.c scaleType) {
        setLayer(RETRY_IMAGE_INDEX, drawable);
        getScaleTypeLayer(RETRY_IMAGE_INDEX).A(scaleType);
    }

    /**
     * Sets the overlay image at the given index.
     *
@param index The index where to set the overlay drawable.
     */
    public void setOverlayAt(int index, @Nullable Drawable drawable) {
        // The index counts from OVERLAY_IMAGE_INDEX and must stay inside the stack; with 7 layers
        // only index 0 is valid.
        Yt.e(
            index >= 0 && index + OVERLAY_IMAGE_INDEX < layers.size(),
            "The given index does not correspond to an overlay image.");

        setLayer(index + OVERLAY_IMAGE_INDEX, drawable);
    }

    /**
     * Sets the first overlay image. Will replace old overlay if there is one.
     */
    public void setOverlay(@Nullable Drawable drawable) {
        setOverlayAt(0, drawable);
    }

    /**
     * Sets a new placeholder image using resource id.
     *
     @param resId Id of resource of the placeholder image.
     */
    public void setPlaceholderImageResource(int resId) {
        setPlaceholderImage(resources.getDrawable(resId));
    }

    /**
     * Sets a new scaled placeholder image using resource id.
     *
     @param resId Id of resource of the placeholder image.
     */
    public void setPlaceholderImageResourceWithScale(int resId, rv.c scaleType) {
        setPlaceholderImageWithScale(resources.getDrawable(resId), scaleType);
    }

    /**
     * Sets a new placeholder image.
     *
     @param drawable Drawable, which will be the new placeholder.
     */
    public void setPlaceholderImage(@Nullable Drawable drawable) {
        setLayer(PLACEHOLDER_IMAGE_INDEX, drawable);
    }

    /**
     * Sets a new scaled placeholder image.
     *
     @param drawable New drawable.
     */
    public void setPlaceholderImageWithScale(Drawable drawable, rv.c scaleType) {
        setLayer(PLACEHOLDER_IMAGE_INDEX, drawable);
        getScaleTypeLayer(PLACEHOLDER_IMAGE_INDEX).A(scaleType);
    }

    /**
     * Sets the new focus point for the placeholder image.
     *
     @param focusPoint Coordinates of the new placeholder focus point.
     */
    public void setPlaceholderFocusPoint(PointF focusPoint) {
        Yt.i(focusPoint);
        getScaleTypeLayer(PLACEHOLDER_IMAGE_INDEX).z(focusPoint);
    }

    /**
     * Sets a new progress bar using resource id. If there is an old one, it will be replaced.
     *
     @param resId ID of the Drawable, which will become a new progress bar.
     */
    public void setProgressBarImageResource(int resId) {
        setProgressBarImage(resources.getDrawable(resId));
    }

    /**
     * Sets a new scaled progress bar using resource id. If there is an old one, it will be replaced.
     *
     @param resId ID of the Drawable, which will become a new progress bar.
     */
    public void setProgressBarImageResourceWithScale(int resId, rv.c scaleType) {
        setProgressBarImageWithScale(resources.getDrawable(resId), scaleType);
    }

    /**
     * Sets a new progress bar. If there is an old one, it will be replaced.
     *
     @param drawable The drawable, which will become a new progress bar.
     */
    public void setProgressBarImage(@Nullable Drawable drawable) {
        setLayer(PROGRESS_IMAGE_INDEX, drawable);
    }

    /**
     * Sets a new scaled progress bar. If there is an old one, it will be replaced.
     *
     @param drawable The drawable, which will become a new progress bar.
     */
    public void setProgressBarImageWithScale(Drawable drawable, rv.c scaleType) {
        setLayer(PROGRESS_IMAGE_INDEX, drawable);
        getScaleTypeLayer(PROGRESS_IMAGE_INDEX).A(scaleType);
    }

    /**
     * Sets a new failure image using resource id. If there is an old one, it will be replaced.
     *
     @param resId ID of the Drawable, which will become a new failure image.
     */
    public void setFailureImageResource(int resId) {
        setFailureImage(resources.getDrawable(resId));
    }

    /**
     * Sets a new scaled failure image using resource id. If there is an old one, it will be replaced.
     *
     @param resId ID of the Drawable, which will become a new failure image.
     */
    public void setFailureImageResourceWithScale(int resId, rv.c scaleType) {
        setFailureImageWithScale(resources.getDrawable(resId), scaleType);
    }

    /**
     * Sets a new failure image. If there is an old one, it will be replaced.
     *
     @param drawable The drawable, which will become a new failure image.
     */
    public void setFailureImage(@Nullable Drawable drawable) {
        setLayer(FAILURE_IMAGE_INDEX, drawable);
    }

    /**
     * Sets a new scaled failure image. If there is an old one, it will be replaced.
     *
     @param drawable The drawable, which will become a new failure image.
     */
    public void setFailureImageWithScale(Drawable drawable, rv.c scaleType) {
        setLayer(FAILURE_IMAGE_INDEX, drawable);
        getScaleTypeLayer(FAILURE_IMAGE_INDEX).A(scaleType);
    }

    /**
     * Sets the rounding params and applies them to every layer.
     */
    public void setRoundingParams(@Nullable RoundingParams roundingParams) {
        this.roundingParams = roundingParams;
        // Root-level rounding is updated first, then every layer, overlays included.
        RoundedDrawables.updateOverlayRounding(rootDrawable, roundingParams);
        for (int i = 0; i < layers.size(); i++) {
            RoundedDrawables.updateRounding(getLayer(i), this.roundingParams, resources);
        }
    }

    @Override
    public void reset() {
        // The forwarding drawable is reset before the layers so the actual layer is emptied as
        // well.
        resetForwarding();
        resetHierarchy();
    }

    public void setColorFilter(ColorFilter colorFilter) {
        forwardingDrawable.setColorFilter(colorFilter);
    }

    public void setActualImageFocusPoint(PointF focusPoint) {
        Yt.i(focusPoint);
        getScaleTypeLayer(ACTUAL_IMAGE_INDEX).z(focusPoint);
    }

    public void setActualImageScaleType(rv.c scaleType) {
        Yt.i(scaleType);
        getScaleTypeLayer(ACTUAL_IMAGE_INDEX).A(scaleType);
    }

    public void setBackgroundImage(@Nullable Drawable drawable) {
        setLayer(BACKGROUND_IMAGE_INDEX, drawable);
    }

    // shows the failure image, or the placeholder when there is none
    @Override
    public void a(Throwable throwable) {
        layers.beginBatch();
        resetLayers();
        // resetLayers hid everything first, so exactly one of failure or placeholder ends up
        // shown.
        if (layers.getLayerDrawable(FAILURE_IMAGE_INDEX) != null) {
            showLayer(FAILURE_IMAGE_INDEX);
        } else {
            showLayer(PLACEHOLDER_IMAGE_INDEX);
        }
        layers.endBatch();
    }

    // shows the retry image, or the placeholder when there is none
    @Override
    public void b(Throwable throwable) {
        layers.beginBatch();
        resetLayers();
        if (layers.getLayerDrawable(RETRY_IMAGE_INDEX) != null) {
            showLayer(RETRY_IMAGE_INDEX);
        } else {
            showLayer(PLACEHOLDER_IMAGE_INDEX);
        }
        layers.endBatch();
    }

    // updates the progress bar
    @Override
    public void c(float progress, boolean immediate) {
        // With no progress layer there is nothing to update, so no batch is opened.
        if (layers.getLayerDrawable(PROGRESS_IMAGE_INDEX) == null) {
            return;
        }
        layers.beginBatch();
        setFadeLevel(progress);
        if (immediate) {
            layers.fadeInLayers();
        }
        layers.endBatch();
    }

    // returns the top-level drawable
    @Override
    public Drawable d() {
        return rootDrawable;
    }

    // sets the actual image and shows it
    @Override
    public void e(Drawable drawable, float progress, boolean immediate) {
        // Rounding wrap and mutate come before forwarding, so the shared state of the caller's
        // drawable is not altered.
        drawable = RoundedDrawables.wrapBitmapOnlyRounding(drawable, roundingParams, resources);
        drawable.mutate();
        forwardingDrawable.a(drawable);
        layers.beginBatch();
        resetLayers();
        showLayer(ACTUAL_IMAGE_INDEX);
        // Called after the actual layer is shown, so progress below 0.999 keeps the progress bar
        // visible above the image.
        setFadeLevel(progress);
        if (immediate) {
            layers.fadeInLayers();
        }
        layers.endBatch();
    }

    @Override
    public void f(@Nullable Drawable drawable) {
        rootDrawable.v(drawable);
    }

    public void setActualImageBounds(RectF bounds) {
        forwardingDrawable.s(bounds);
    }

    /**
     * Returns the current actual image scale type, or null if the actual image has no
     * scale-type wrapper.
     */
    @Nullable
    public rv.c getActualImageScaleType() {
        // Checked first so that reading the type does not create a wrapper as a side effect.
        return hasLayerOfType(ACTUAL_IMAGE_INDEX) ? getScaleTypeLayer(ACTUAL_IMAGE_INDEX).y() : null;
    }

    /**
     * Gets the number of layers.
     */
    public int getLayerCount() {
        return layers.getLayerCount();
    }

    /**
     * Gets the top level rounding params.
     */
    @Nullable
    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    /**
      * Whether placeholder image is set
      */
    public boolean hasPlaceholderImage() {
        return layers.getLayerDrawable(PLACEHOLDER_IMAGE_INDEX) != null;
    }
}
