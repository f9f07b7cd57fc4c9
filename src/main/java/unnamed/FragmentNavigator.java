/*
 * Pushes StackFragments into the activity's content container and pops them through the support
 * back stack. getCurrent reports the fragment now in that container, or null when it is not a
 * StackFragment.
 */
package unnamed;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/** Stack of StackFragments in the activity's content view, kept on the fragment back stack. */
public class FragmentNavigator {
    public final FragmentActivity activity;

    public FragmentNavigator(FragmentActivity activity) {
        this.activity = activity;
    }

    public StackFragment getCurrent() {
        Fragment current = activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        return current instanceof StackFragment ? (StackFragment) current : null;
    }

    public void push(StackFragment from, Class<? extends StackFragment> cls, Bundle args) {
        FragmentManager manager = activity.getSupportFragmentManager();
        // Built through the FragmentFactory by class name, so the class needs a constructor that
        // this factory can call.
        Fragment fragment = manager.getFragmentFactory().instantiate(activity.getClassLoader(), cls.getName());
        fragment.setArguments(args);
        FragmentTransaction transaction = manager.beginTransaction();
        if (from != null) {
            // Hiding instead of replacing keeps from's view; popping the back-stack entry undoes
            // both the hide and the add.
            transaction.hide(from);
        }
        transaction.add(android.R.id.content, fragment, cls.getName()).addToBackStack(cls.getName()).commit();
    }

    public void pop() {
        activity.getSupportFragmentManager().popBackStack();
    }
}
