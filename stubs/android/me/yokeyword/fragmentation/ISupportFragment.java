// A small stand-in for the Fragmentation library (me.yokeyword.fragmentation), written from this app's callers.
package me.yokeyword.fragmentation;

import android.os.Bundle;

/**
 * What SupportActivity and SupportFragment need from a fragment they load, start or show.
 * Every implementation is an androidx.fragment.app.Fragment (SupportFragment).
 */
public interface ISupportFragment {

    /** @return true when the fragment consumed the back press. */
    boolean onBackPressedSupport();

    /** Resumed, not hidden (nor any parent), and user-visible. */
    boolean isSupportVisible();

    /** Result handed to the starter when this fragment, started with startForResult, pops. */
    void setFragmentResult(int resultCode, Bundle bundle);

    /** Called on the starter when a fragment it started with startForResult pops. */
    void onFragmentResult(int requestCode, int resultCode, Bundle data);
}
