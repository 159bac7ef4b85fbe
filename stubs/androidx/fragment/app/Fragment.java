// Stand-in for AndroidX Fragment (androidx.fragment, not served here): only the type the service interfaces name.
package androidx.fragment.app;

public class Fragment {
}
