package unnamed;

public class LayoutSpec {
    /** The size of a theme's view, in theme units. */
    public static class LayoutSize {
        public final float width;
        public final float height;

        public LayoutSize(float width, float height) {
            this.width = width;
            this.height = height;
        }

        public LayoutSize getSize() {
            return this;
        }
    }
}
