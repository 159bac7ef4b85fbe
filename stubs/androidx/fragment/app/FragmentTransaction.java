// Stand-in for AndroidX FragmentTransaction (androidx.fragment, served only as an AAR): adds, replaces and removes
// fragments of one FragmentManager; commit runs the operations in order.
package androidx.fragment.app;

import java.util.ArrayList;
import java.util.List;

public class FragmentTransaction {
    private final FragmentManager mManager;
    private final List<Runnable> mOps = new ArrayList<>();

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment) {
        mOps.add(() -> mManager.add(fragment, containerViewId));
        return this;
    }

    /** Removes the fragments in that container, then adds this one there. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        mOps.add(() -> {
            for (Fragment f : new ArrayList<>(mManager.mAdded)) {
                if (f.mContainerId == containerViewId) {
                    mManager.remove(f);
                }
            }
            mManager.add(fragment, containerViewId);
        });
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        mOps.add(() -> mManager.remove(fragment));
        return this;
    }

    public int commit() {
        for (Runnable op : mOps) {
            op.run();
        }
        mOps.clear();
        return -1;
    }

    public int commitAllowingStateLoss() {
        return commit();
    }
}
