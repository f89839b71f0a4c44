// Stand-in for the support library's ViewPager, which no registry here serves: every page's fragment is hosted in
// its own child container and only the current page is shown.
package a.p.a;

import a.j.a.l;

import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends FrameLayout {
    private final List<View> pages = new ArrayList<>();

    public b_2(Context context) {
        super(context);
    }

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every page is kept alive here, so the limit changes nothing. */
    public void setOffscreenPageLimit(int limit) {
    }

    public void setAdapter(l adapter) {
        FragmentTransaction transaction = adapter.fragmentManager.manager.beginTransaction();
        for (int i = 0; i < adapter.a(); i++) {
            FrameLayout container = new FrameLayout(getContext());
            container.setId(View.generateViewId());
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(container);
            transaction.add(container.getId(), adapter.b(i));
        }
        transaction.commit();
        setCurrentPage(0, false);
    }

    public void setCurrentPage(int position, boolean smoothScroll) {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    /** Key handling. */
    public boolean a(KeyEvent event) {
        return false;
    }
}
