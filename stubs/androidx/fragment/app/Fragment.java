// Stand-in for AndroidX Fragment (androidx.fragment, not served here): the type the service interfaces name.
package androidx.fragment.app;

public class Fragment {
}
