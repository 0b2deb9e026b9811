/*
 * Swaps fragments inside the activity's content_frame and pops its back stack. Each call to create
 * wraps a new navigator around the activity's support FragmentManager.
 */
package com.bravatec.framework.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.bravatec.ui.R;

public final class FragmentNavigator {

    private final FragmentManager fragmentManager;

    private FragmentNavigator(AppCompatActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public synchronized static FragmentNavigator create(AppCompatActivity activity) {
        return new FragmentNavigator(activity);
    }

    public final void popAllBackStack() {

        // popBackStack only queues a pop, so the count stays fixed during the loop and one pop is
        // queued for each entry present at the start.
        for (int i = 0; i < fragmentManager.getBackStackEntryCount(); i++) {
            fragmentManager.popBackStack();
        }
    }

    public final void showFragment(Fragment fragment, boolean addToBackStack) {
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.content_frame, fragment);
            if (addToBackStack) {
                transaction.addToBackStack(fragment.getClass().getSimpleName());
            }

            // Allows a commit after the activity's state is saved, though such a change can be
            // lost when the activity is restored.
            transaction.commitAllowingStateLoss();
            // Run the committed transaction right away
            fragmentManager.executePendingTransactions();
        }


    }

    public final void popTopFragment() {

        fragmentManager.popBackStackImmediate();
    }

    public final void popToRoot() {
        // Flags 0 keep the entry with id 1 and pop every entry above it.
        fragmentManager.popBackStack(1, 0);
    }
}
