// Stand-in for the support library's FragmentActivity, which no registry here serves: the framework Activity,
// whose fragment manager it hands on.
package a.j.a;

public class d_2 extends android.app.Activity {
    public h getSupportFragmentManager() {
        return new h(getFragmentManager());
    }
}
