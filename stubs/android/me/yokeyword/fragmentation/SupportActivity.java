// A small stand-in for the Fragmentation library (me.yokeyword.fragmentation), written from this app's callers.
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

/**
 * An AppCompatActivity that loads, shows and pops ISupportFragments on its supportFragmentManager,
 * and hands back presses to the top visible fragment first.
 */
public class SupportActivity extends AppCompatActivity {

    /** Replaces the container's content with {@code toFragment}, kept on the back stack as its root. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, true, true);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        Transactions.loadRoot(getSupportFragmentManager(), containerId, toFragment, addToBackStack, allowAnim);
    }

    /** Adds all fragments to the container and hides all but the one at {@code showPosition}. */
    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        Transactions.loadMultipleRoot(getSupportFragmentManager(), containerId, showPosition, toFragments);
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        Transactions.showHide(getSupportFragmentManager(), showFragment, hideFragment);
    }

    /** The added fragment of that class (tagged with its class name), or null. */
    public <T extends ISupportFragment> T findFragment(Class<T> fragmentClass) {
        return Transactions.find(getSupportFragmentManager(), fragmentClass);
    }

    /** Pops the top entry of the back stack. */
    public void pop() {
        getSupportFragmentManager().popBackStack();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        if (Transactions.dispatchBackPressed(fm)) {
            return;
        }
        if (Transactions.canPop(fm)) {
            fm.popBackStack();
            return;
        }
        onBackPressedSupport();
    }

    /** Called when no fragment consumed a back press and nothing is left to pop: finishes the activity. */
    public void onBackPressedSupport() {
        ActivityCompat.finishAfterTransition(this);
    }
}
