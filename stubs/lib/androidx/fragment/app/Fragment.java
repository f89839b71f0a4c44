// Stand-in for AndroidX's Fragment, which no registry here serves: the framework's android.app.Fragment under
// that name.
package androidx.fragment.app;

public class Fragment extends android.app.Fragment {
    /** The framework's getActivity is final, so the host's FragmentActivity is handed on here. */
    public final FragmentActivity requireActivity() {
        return (FragmentActivity) getActivity();
    }
}
