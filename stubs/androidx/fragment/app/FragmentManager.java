// Stand-in for AndroidX FragmentManager (androidx.fragment, not served here): only the type the service interfaces name.
package androidx.fragment.app;

public abstract class FragmentManager {
}
