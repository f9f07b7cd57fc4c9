package unnamed;

import androidx.fragment.app.Fragment;

/** A fragment held by FragmentNavigator; it may consume Back. */
public class StackFragment extends Fragment {
    public boolean handleBackPressed() {
        return false;
    }
}
