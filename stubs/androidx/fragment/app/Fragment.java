// Stand-in for AndroidX Fragment (androidx.fragment, served only as an AAR): a piece of a FragmentActivity's screen
// with its own view and lifecycle, held by a FragmentManager, with a child FragmentManager of its own.
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycling;

import java.util.ArrayList;
import java.util.List;

public class Fragment implements LifecycleOwner {
    // The steps a fragment goes through, in order; the manager moves it up and down them.
    static final int INITIALIZING = 0, CREATED = 1, VIEW_CREATED = 2, STARTED = 3, RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mFragmentManager;
    FragmentManager mChildFragmentManager;
    Bundle mArguments;
    int mFragmentId;
    int mContainerId;
    ViewGroup mContainer;
    boolean mFromLayout;
    boolean mHidden;
    View mView;
    private final FragmentLifecycle mLifecycle = new FragmentLifecycle();
    // The view's Lifecycle, made with each view and destroyed with it.
    private FragmentLifecycle mViewLifecycle;

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public Context getContext() {
        return mHost;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public final Context requireContext() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to a context.");
        }
        return mHost;
    }

    public final Resources getResources() {
        return requireContext().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public View getView() {
        return mView;
    }

    public final View requireView() {
        if (mView == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView()");
        }
        return mView;
    }

    public final FragmentManager getChildFragmentManager() {
        if (mChildFragmentManager == null) {
            mChildFragmentManager = new FragmentManager(this);
        }
        return mChildFragmentManager;
    }

    public final boolean isHidden() {
        return mHidden;
    }

    @Override
    public Lifecycle getLifecycle() {
        return mLifecycle;
    }

    public LifecycleOwner getViewLifecycleOwner() {
        if (mViewLifecycle == null) {
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null");
        }
        final Lifecycle lifecycle = mViewLifecycle;
        // Each call builds a new owner object, while AndroidX hands back the same view
        // LifecycleOwner for as long as the view lives.
        return () -> lifecycle;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onHiddenChanged(boolean hidden) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** One step up (create, view, start, resume), children following after the fragment itself. */
    void moveUp(ViewGroup container) {
        switch (mState) {
            case INITIALIZING:
                // No onAttach(Context) is called before onCreate in this stub, unlike AndroidX.
                // onCreate, onCreateView and onViewCreated also always get a null
                // savedInstanceState here, where AndroidX passes the restored state.
                onCreate(null);
                mLifecycle.handle(Lifecycle.Event.ON_CREATE);
                break;
            case CREATED:
                mContainer = container;
                mView = onCreateView(getLayoutInflater(), container, null);
                if (mView != null) {
                    if (mFromLayout && mFragmentId != 0) {
                        mView.setId(mFragmentId);
                    }
                    if (container != null && !mFromLayout) {
                        container.addView(mView);
                    }
                    mViewLifecycle = new FragmentLifecycle();
                    mViewLifecycle.handle(Lifecycle.Event.ON_CREATE);
                    onViewCreated(mView, null);
                }
                break;
            case VIEW_CREATED:
                onStart();
                mLifecycle.handle(Lifecycle.Event.ON_START);
                handleView(Lifecycle.Event.ON_START);
                break;
            case STARTED:
                onResume();
                mLifecycle.handle(Lifecycle.Event.ON_RESUME);
                handleView(Lifecycle.Event.ON_RESUME);
                break;
        }
        mState++;
        getChildFragmentManager().moveToState(mState);
    }

    /** One step down (pause, stop, destroy the view, destroy), children going first. */
    void moveDown() {
        getChildFragmentManager().moveToState(mState - 1);
        switch (mState) {
            case RESUMED:
                handleView(Lifecycle.Event.ON_PAUSE);
                mLifecycle.handle(Lifecycle.Event.ON_PAUSE);
                onPause();
                break;
            case STARTED:
                handleView(Lifecycle.Event.ON_STOP);
                mLifecycle.handle(Lifecycle.Event.ON_STOP);
                onStop();
                break;
            case VIEW_CREATED:
                handleView(Lifecycle.Event.ON_DESTROY);
                mViewLifecycle = null;
                onDestroyView();
                if (mView != null && mView.getParent() instanceof ViewGroup && !mFromLayout) {
                    ((ViewGroup) mView.getParent()).removeView(mView);
                }
                mView = null;
                mContainer = null;
                break;
            case CREATED:
                // AndroidX calls onDestroy and then onDetach at this step. This stub has neither
                // method and only moves the Lifecycle to DESTROYED.
                mLifecycle.handle(Lifecycle.Event.ON_DESTROY);
                break;
        }
        mState--;
    }

    private void handleView(Lifecycle.Event event) {
        if (mViewLifecycle != null) {
            mViewLifecycle.handle(event);
        }
    }

    /** The host's inflater, which also makes each <fragment> tag a child of this fragment. */
    private LayoutInflater getLayoutInflater() {
        // AndroidX makes getLayoutInflater public and builds the inflater through
        // onGetLayoutInflater. Here it is private, so subclasses cannot change how the inflater is
        // made.
        LayoutInflater inflater = LayoutInflater.from(mHost).cloneInContext(mHost);
        inflater.setFactory2(getChildFragmentManager().mLayoutFactory);
        return inflater;
    }

    /** The fragment's Lifecycle: its state and the observers told of each change. */
    private final class FragmentLifecycle extends Lifecycle {
        private final List<LifecycleObserver> observers = new ArrayList<>();
        private final List<LifecycleEventObserver> adapters = new ArrayList<>();
        private State state = State.INITIALIZED;

        @Override
        public void addObserver(LifecycleObserver observer) {
            if (observers.contains(observer)) {
                return;
            }
            LifecycleEventObserver adapter = Lifecycling.lifecycleEventObserver(observer);
            observers.add(observer);
            adapters.add(adapter);
            // A new observer is brought up to the current state, one event at a time.
            for (State at = State.INITIALIZED; at.compareTo(state) < 0 && state != State.DESTROYED; ) {
                Event up = Event.upFrom(at);
                adapter.onStateChanged(Fragment.this, up);
                at = up.getTargetState();
            }
        }

        @Override
        public void removeObserver(LifecycleObserver observer) {
            int index = observers.indexOf(observer);
            if (index >= 0) {
                observers.remove(index);
                adapters.remove(index);
            }
        }

        @Override
        public State getCurrentState() {
            return state;
        }

        void handle(Event event) {
            state = event.getTargetState();
            for (LifecycleEventObserver adapter : new ArrayList<>(adapters)) {
                adapter.onStateChanged(Fragment.this, event);
            }
        }
    }
}
