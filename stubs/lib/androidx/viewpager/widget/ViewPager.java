// Stand-in for AndroidX's ViewPager, which no registry here serves: every page's fragment is hosted in
// its own child container and only the current page is shown.
package androidx.viewpager.widget;

import androidx.fragment.app.FragmentPagerAdapter;

import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    private final List<View> pages = new ArrayList<>();

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Every page is kept alive here, so the limit changes nothing. */
    public void setOffscreenPageLimit(int limit) {
    }

    public void setAdapter(FragmentPagerAdapter adapter) {
        FragmentTransaction transaction = adapter.fragmentManager.manager.beginTransaction();
        for (int i = 0; i < adapter.getCount(); i++) {
            FrameLayout container = new FrameLayout(getContext());
            container.setId(View.generateViewId());
            addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            pages.add(container);
            transaction.add(container.getId(), adapter.getItem(i));
        }
        transaction.commit();
        setCurrentItem(0, false);
    }

    public void setCurrentItem(int position, boolean smoothScroll) {
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == position ? VISIBLE : GONE);
        }
    }

    public boolean executeKeyEvent(KeyEvent event) {
        return false;
    }
}
