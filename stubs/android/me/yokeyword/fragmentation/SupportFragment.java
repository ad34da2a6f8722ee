// A small stand-in for the Fragmentation library (me.yokeyword.fragmentation), written from this app's callers.
package me.yokeyword.fragmentation;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * A Fragment that starts other fragments on top of itself in its container (optionally for a
 * result), pops, and loads root fragments into its own child fragment manager.
 */
public class SupportFragment extends Fragment implements ISupportFragment {

    private static final String KEY_REQUEST_CODE = "fragmentation_request_code";
    private static final String KEY_RESULT_STARTER = "fragmentation_result_starter";

    private int mResultCode = Activity.RESULT_CANCELED;
    private Bundle mResultData;

    /** Adds {@code toFragment} on top of this one in the same container; this one is hidden until it pops. */
    public void start(ISupportFragment toFragment) {
        Fragment to = (Fragment) toFragment;
        FragmentTransaction ft = getParentFragmentManager().beginTransaction();
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        ft.add(getId(), to, Transactions.tagOf(to));
        ft.hide(this);
        ft.addToBackStack(Transactions.tagOf(to));
        ft.commitAllowingStateLoss();
    }

    /** Like start; when {@code toFragment} pops, this fragment's onFragmentResult gets requestCode and its result. */
    public void startForResult(ISupportFragment toFragment, int requestCode) {
        Fragment to = (Fragment) toFragment;
        Bundle args = to.getArguments();
        if (args == null) {
            args = new Bundle();
            to.setArguments(args);
        }
        args.putInt(KEY_REQUEST_CODE, requestCode);
        getParentFragmentManager().putFragment(args, KEY_RESULT_STARTER, this);
        start(toFragment);
    }

    @Override
    public void setFragmentResult(int resultCode, Bundle bundle) {
        mResultCode = resultCode;
        mResultData = bundle;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    @Override
    public void onDestroy() {
        deliverFragmentResult();
        super.onDestroy();
    }

    /** When this fragment was started for a result and is being popped, tells the starter. */
    private void deliverFragmentResult() {
        Bundle args = getArguments();
        if (!isRemoving() || args == null || !args.containsKey(KEY_REQUEST_CODE)) {
            return;
        }
        int requestCode = args.getInt(KEY_REQUEST_CODE);
        Fragment starter;
        try {
            starter = getParentFragmentManager().getFragment(args, KEY_RESULT_STARTER);
        } catch (IllegalStateException gone) {
            starter = null;
        }
        args.remove(KEY_REQUEST_CODE);
        if (starter instanceof ISupportFragment && starter.isAdded()) {
            ((ISupportFragment) starter).onFragmentResult(requestCode, mResultCode, mResultData);
        }
    }

    /** Pops the top entry of the back stack this fragment lives on. */
    public void pop() {
        getParentFragmentManager().popBackStack();
    }

    /** Pops the top entry of this fragment's child back stack. */
    public void popChild() {
        getChildFragmentManager().popBackStack();
    }

    /** Replaces the content of a container in this fragment's view, kept on the child back stack as its root. */
    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        Transactions.loadRoot(getChildFragmentManager(), containerId, toFragment, true, true);
    }

    @Override
    public boolean isSupportVisible() {
        if (!isAdded() || !isResumed() || isHidden() || !getUserVisibleHint()) {
            return false;
        }
        Fragment parent = getParentFragment();
        if (parent instanceof ISupportFragment) {
            return ((ISupportFragment) parent).isSupportVisible();
        }
        return parent == null || !parent.isHidden();
    }

    /** @return true when the back press was consumed; by default it is not. */
    @Override
    public boolean onBackPressedSupport() {
        return false;
    }
}
