package unnamed;

/**
 * Callback invoked to render with a view context, a frame cache and style info.
 */
public interface RenderCallback {

	/**
	 * Renders using the given view context, frame cache and style info.
	 *
	 * @param context Current view context
	 * @param frameCache The frame cache
	 * @param info The style info
	 * @param sequenceId A sequence number
	 */
	public abstract void onRender(
		ViewContext context,
		BitmapFrameCache frameCache,
		StyleInfo info,
		int sequenceId);
}
