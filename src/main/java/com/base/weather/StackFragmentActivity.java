/*
 * Base activity that keeps a FragmentNavigator over a stack of StackFragments, pushes new
 * fragments on top of the current one, and routes Back through the top fragment before popping or
 * finishing. The navigator is created in onCreate, so openFragment and onBackPressed depend on it
 * having run.
 */
package com.base.weather;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brother.android.weather.R;

import unnamed.FragmentNavigator;
import unnamed.DebugLog;
import unnamed.StackFragment;

public abstract class StackFragmentActivity extends FragmentActivity {
    public FragmentNavigator navigator;

    public FragmentNavigator getNavigator() {
        return this.navigator;
    }

    public void openFragment(Class<? extends StackFragment> cls, Bundle bundle) {
        this.navigator.push(this.navigator.getCurrent(), cls, bundle);
    }

    public void onBackPressed() {
        StackFragment current = this.navigator.getCurrent();
        if (current == null || !current.handleBackPressed()) {
            int count = getSupportFragmentManager().getBackStackEntryCount();
            DebugLog.log("CRL", "onBackPressed count " + count);
            // With two or more back-stack entries Back pops one fragment; with one or none it
            // finishes the activity.
            if (count > 1) {
                this.navigator.pop();
            } else {
                finish();
            }
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setTheme(R.style.Common);
        this.navigator = new FragmentNavigator(this);
    }

    public abstract int getContentLayoutId();
}
