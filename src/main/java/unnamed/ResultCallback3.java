package unnamed;

/**
 * Receives a single NewsCategoryItem result through onResult.
 */
public interface ResultCallback3 {
        void onResult(NewsCategoryItem info);
    }
