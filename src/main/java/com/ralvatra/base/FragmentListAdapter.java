package com.ralvatra.base;

import a.j.a.c_2;
import a.j.a.h;
import a.j.a.l;

import java.util.ArrayList;
import java.util.List;

public class FragmentListAdapter extends l {
    private final List<c_2> fragments = new ArrayList<>();

    public FragmentListAdapter(h fm) {
        super(fm);
    }

    /**
     * Number of pages.
     */
    @Override
    public int a() {
        return this.fragments.size();
    }

    public void addFragment(c_2 fragment) {
        this.fragments.add(fragment);
    }

    /**
     * Page at the given position.
     */
    @Override
    public c_2 b(int position) {
        return this.fragments.get(position);
    }
}
