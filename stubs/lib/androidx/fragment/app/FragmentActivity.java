// Stand-in for AndroidX's FragmentActivity, which no registry here serves: the framework Activity, whose
// fragment manager it hands on.
package androidx.fragment.app;

public class FragmentActivity extends android.app.Activity {
    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
