// Stand-in for AndroidX MutableLiveData (androidx.lifecycle:lifecycle-livedata-core, served only as an AAR): holds a
// value and hands each new one to its observers while their owner is at least STARTED; an observer that becomes
// active gets the latest value it has not seen, and is dropped when its owner is DESTROYED.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.List;

public class MutableLiveData<T> {
    private T mValue;
    private int mVersion;
    private final List<Wrapper> mObservers = new ArrayList<>();

    public T getValue() {
        return mValue;
    }

    public void setValue(T value) {
        mValue = value;
        mVersion++;
        for (Wrapper w : new ArrayList<>(mObservers)) {
            w.deliver();
        }
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        Wrapper w = new Wrapper(owner, observer);
        mObservers.add(w);
        owner.getLifecycle().addObserver(w);
    }

    private final class Wrapper implements LifecycleEventObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        int seen;

        Wrapper(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        void deliver() {
            if (seen < mVersion && owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
                seen = mVersion;
                observer.onChanged(mValue);
            }
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                mObservers.remove(this);
                owner.getLifecycle().removeObserver(this);
            } else {
                deliver();
            }
        }
    }
}
