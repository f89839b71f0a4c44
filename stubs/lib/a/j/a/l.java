// Stand-in for the support library's FragmentPagerAdapter, which no registry here serves: the pages a pager hosts.
package a.j.a;

public abstract class l {
    public final h fragmentManager;

    public l(h fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /** Number of pages. */
    public abstract int a();

    /** Page at the given position. */
    public abstract c_2 b(int position);
}
