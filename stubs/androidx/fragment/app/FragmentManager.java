// Stand-in for AndroidX FragmentManager (androidx.fragment, served only as an AAR): holds the fragments of an
// Activity or of a parent fragment, runs their transactions and moves them along with its host's lifecycle.
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private final FragmentActivity mActivity;
    private final Fragment mParent;
    final List<Fragment> mAdded = new ArrayList<>();
    int mState = Fragment.INITIALIZING;

    FragmentManager(FragmentActivity activity) {
        mActivity = activity;
        mParent = null;
    }

    FragmentManager(Fragment parent) {
        mActivity = null;
        mParent = parent;
    }

    private FragmentActivity host() {
        return mActivity != null ? mActivity : mParent.mHost;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The fragment last added with this id (of its <fragment> tag) or this container id. */
    public Fragment findFragmentById(int id) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (f.mFragmentId == id || f.mContainerId == id) {
                return f;
            }
        }
        return null;
    }

    void add(Fragment f, int containerId) {
        f.mFragmentManager = this;
        f.mHost = host();
        f.mContainerId = containerId;
        mAdded.add(f);
        moveFragment(f, mState);
    }

    void remove(Fragment f) {
        if (mAdded.remove(f)) {
            moveFragment(f, Fragment.INITIALIZING);
            f.mFragmentManager = null;
            f.mHost = null;
        }
    }

    void moveToState(int state) {
        mState = state;
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveFragment(f, state);
        }
    }

    private void moveFragment(Fragment f, int state) {
        while (f.mState < state) {
            f.moveUp(f.mState == Fragment.CREATED && f.mContainer == null ? container(f) : f.mContainer);
        }
        while (f.mState > state) {
            f.moveDown();
        }
    }

    private ViewGroup container(Fragment f) {
        if (f.mContainerId == 0) {
            return null;
        }
        View found = mParent != null ? mParent.mView.findViewById(f.mContainerId) : mActivity.findViewById(f.mContainerId);
        if (!(found instanceof ViewGroup)) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.mContainerId) + " for fragment " + f);
        }
        return (ViewGroup) found;
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            f.onConfigurationChanged(newConfig);
            f.getChildFragmentManager().dispatchConfigurationChanged(newConfig);
        }
    }

    /** Inflates a <fragment android:name="..." android:id="..."/> tag of the parent's layout into this manager. */
    final LayoutInflater.Factory2 mLayoutFactory = new LayoutInflater.Factory2() {
        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            if (!"fragment".equals(name)) {
                return null;
            }
            String className = attrs.getAttributeValue(ANDROID, "name");
            if (className == null) {
                className = attrs.getAttributeValue(null, "class");
            }
            int id = attrs.getAttributeResourceValue(ANDROID, "id", 0);
            // A view made again (the parent's view was destroyed) finds the fragment of its tag still held.
            Fragment f = id != 0 ? findFragmentById(id) : null;
            if (f == null) {
                try {
                    f = (Fragment) Class.forName(className).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Unable to instantiate fragment " + className, e);
                }
                f.mFromLayout = true;
                f.mFragmentId = id;
                f.mContainer = (ViewGroup) parent;
                add(f, 0);
            }
            f.mContainer = (ViewGroup) parent;
            // The inflater places the fragment's view where the tag stood, so the view must exist now.
            moveFragment(f, Math.max(mState, Fragment.VIEW_CREATED));
            return f.mView;
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            return onCreateView(null, name, context, attrs);
        }
    };
}
