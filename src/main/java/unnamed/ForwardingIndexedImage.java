/*
 * Adapts an ImageSource to IndexedImage by forwarding width, height and item lookups unchanged to
 * the delegate given at construction.
 */
package unnamed;

public class ForwardingIndexedImage implements IndexedImage {
    public final ImageSource delegate;
    public ForwardingIndexedImage(ImageSource delegate2) {
          delegate = delegate2;
    }

    @Override
    public int getWidth() {
        return delegate.getWidth();
    }

    @Override
    public int getHeight() {
        return delegate.getHeight();
    }

    @Override
    public int getItem(int index) {
        return delegate.getItem(index);
    }

}
