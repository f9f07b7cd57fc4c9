/*
 * Callback receiving a single NewsCategoryItem result via onResult.
 */
package unnamed;

public interface NewsCategoryCallback {
        void onResult(NewsCategoryItem info);
    }
