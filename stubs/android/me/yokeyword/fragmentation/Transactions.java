// A small stand-in for the Fragmentation library (me.yokeyword.fragmentation), written from this app's callers.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

/** The fragment transactions shared by SupportActivity and SupportFragment. */
final class Transactions {

    /** Back-stack entries made by loadRootFragment carry this prefix: popping one would empty the container. */
    static final String ROOT_ENTRY = "fragmentation_root:";

    private Transactions() {
    }

    static String tagOf(Object fragment) {
        return fragment.getClass().getName();
    }

    static void loadRoot(FragmentManager fm, int containerId, ISupportFragment to, boolean addToBackStack, boolean allowAnim) {
        Fragment fragment = (Fragment) to;
        FragmentTransaction ft = fm.beginTransaction();
        if (allowAnim) {
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        }
        ft.replace(containerId, fragment, tagOf(fragment));
        if (addToBackStack) {
            ft.addToBackStack(ROOT_ENTRY + tagOf(fragment));
        }
        ft.commitAllowingStateLoss();
    }

    static void loadMultipleRoot(FragmentManager fm, int containerId, int showPosition, ISupportFragment... fragments) {
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment fragment = (Fragment) fragments[i];
            if (fragment == null) {
                continue;
            }
            ft.add(containerId, fragment, tagOf(fragment));
            if (i != showPosition) {
                ft.hide(fragment);
            }
        }
        ft.commitAllowingStateLoss();
    }

    static void showHide(FragmentManager fm, ISupportFragment show, ISupportFragment hide) {
        FragmentTransaction ft = fm.beginTransaction();
        if (show != null) {
            ft.show((Fragment) show);
        }
        if (hide != null && hide != show) {
            ft.hide((Fragment) hide);
        }
        ft.commitAllowingStateLoss();
    }

    static <T extends ISupportFragment> T find(FragmentManager fm, Class<T> fragmentClass) {
        Fragment byTag = fm.findFragmentByTag(fragmentClass.getName());
        if (fragmentClass.isInstance(byTag)) {
            return fragmentClass.cast(byTag);
        }
        for (Fragment fragment : fm.getFragments()) {
            if (fragmentClass.isInstance(fragment)) {
                return fragmentClass.cast(fragment);
            }
        }
        return null;
    }

    /** True when the top back-stack entry can be popped without emptying a root container. */
    static boolean canPop(FragmentManager fm) {
        int count = fm.getBackStackEntryCount();
        if (count > 1) {
            return true;
        }
        if (count == 1) {
            String name = fm.getBackStackEntryAt(0).getName();
            return name == null || !name.startsWith(ROOT_ENTRY);
        }
        return false;
    }

    /** The deepest fragment on top that the user sees: last added, shown and resumed, looking into its children. */
    static ISupportFragment topVisible(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof ISupportFragment && fragment.isAdded() && !fragment.isHidden()
                    && fragment.isResumed() && fragment.getUserVisibleHint()) {
                ISupportFragment child = topVisible(fragment.getChildFragmentManager());
                return child != null ? child : (ISupportFragment) fragment;
            }
        }
        return null;
    }

    /** Asks the top visible fragment, then its parents, whether they consume the back press. */
    static boolean dispatchBackPressed(FragmentManager fm) {
        ISupportFragment top = topVisible(fm);
        for (Fragment fragment = (Fragment) top; fragment != null; fragment = fragment.getParentFragment()) {
            if (fragment instanceof ISupportFragment && ((ISupportFragment) fragment).onBackPressedSupport()) {
                return true;
            }
        }
        return false;
    }
}
