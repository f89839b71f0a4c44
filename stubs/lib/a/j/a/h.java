// Stand-in for the support library's FragmentManager, which no registry here serves: it wraps the framework's.
package a.j.a;

public class h {
    public final android.app.FragmentManager manager;

    public h(android.app.FragmentManager manager) {
        this.manager = manager;
    }
}
