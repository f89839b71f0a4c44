/*
 * Pager adapter that serves fragments from a list in the order they were added; getCount is the
 * list size, and getItem throws for positions outside it. addFragment does not call
 * notifyDataSetChanged.
 */
package com.ralvatra.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Number of pages.
     */
    @Override
    public int getCount() {
        return this.fragments.size();
    }

    public void addFragment(Fragment fragment) {
        this.fragments.add(fragment);
    }

    /**
     * Page at the given position.
     */
    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }
}
